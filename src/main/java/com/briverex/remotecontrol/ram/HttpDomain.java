package com.briverex.remotecontrol.ram;

/**
 * The one place that names the server. Host and ports come from Java system properties, read on
 * every call: "http.domain" (default 127.0.0.1), "http.port" (default 8080) and "push.port"
 * (default 8081). HTTPURL and PushDomain build on these getters.
 */
public class HttpDomain
{
	private static final String keyHost = "http.domain";

	private static final String keyPort = "http.port";

	private static final String defHost = "127.0.0.1";

	private static final String defPort = "8080";

	public static String getHost()
	{
		return System.getProperty(keyHost, defHost);
	}

	/**
	 * The site root with no trailing "/", for example "http://127.0.0.1:8080". Relative file and
	 * image paths are appended to it.
	 */
	public static String getUrl2()
	{
		return "http://" + getHost() + ":" + System.getProperty(keyPort, defPort);
	}
}
