package com.briverex.remotecontrol.ram;

/**
 * Arguments of the offline speech engine: the names of its input and output resource files, and
 * the second argument of TTS.play.
 */
public class TTSRam
{
	private static final String resInName = "tts_res_in.dat";

	private static final String resOutName = "tts_res_out.dat";

	private static final int play2Parame = 0;

	public static String getResInName()
	{
		return resInName;
	}

	public static String getResOutName()
	{
		return resOutName;
	}

	public static int getPlay2Parame()
	{
		return play2Parame;
	}
}
