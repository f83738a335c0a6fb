package com.autonavi.tbt.navi;

import com.autonavi.tbt.TBT;
import com.briverex.remotecontrol.ram.HttpRam;
import com.tools.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one network request of the navigation engine on its own thread: a GET, or a POST of the
 * first len bytes of body when there are any. header holds "Name: value" lines. The outcome is
 * logged under the module and connection ids; no engine member called in the tree takes it back.
 */
public class HttpRequest extends Thread
{
	private static final String TAG = HttpRequest.class.getSimpleName();

	private int m_moduleID;
	private int m_conID;
	private int m_requestType;
	private String m_url;
	private String m_header;
	private byte[] m_body;
	private int m_len;

	public HttpRequest(TBT tbt, int moduleID, int conID, int requestType, String url, String header, byte[] body, int len)
	{
		this.m_moduleID = moduleID;
		this.m_conID = conID;
		this.m_requestType = requestType;
		this.m_url = url;
		this.m_header = header;
		this.m_body = body;
		this.m_len = len;
	}

	@Override
	public void run()
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(m_url).openConnection();
			conn.setConnectTimeout(HttpRam.getConnectTimeout());
			conn.setReadTimeout(HttpRam.getReadTimeout());
			if (m_header != null)
			{
				for (String line : m_header.split("\r?\n"))
				{
					int colon = line.indexOf(':');
					if (colon > 0)
					{
						conn.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
					}
				}
			}
			if (m_body != null && m_len > 0)
			{
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(m_body, 0, m_len);
				out.close();
			}
			int code = conn.getResponseCode();
			int total = 0;
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
			{
				total += n;
			}
			in.close();
			Log.i(TAG, "module " + m_moduleID + " con " + m_conID + " type " + m_requestType + ": "
					+ code + ", " + total + " bytes");
		}
		catch (Exception e)
		{
			Log.e(TAG, "module " + m_moduleID + " con " + m_conID + " failed: " + e);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
