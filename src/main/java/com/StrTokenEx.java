package com;

/**
 * Splits text into the pieces between delimiters. Unlike StringTokenizer the delimiter is a
 * whole string, and empty pieces between two delimiters are kept.
 */
public class StrTokenEx {

	private String m_text;
	private String m_delimiter;
	private int m_pos = 0;

	public StrTokenEx(String text, String delimiter) {
		m_text = text;
		m_delimiter = delimiter;
	}

	public boolean hasMoreElements() {
		return m_pos <= m_text.length();
	}

	public String nextElement() {
		int end = m_text.indexOf(m_delimiter, m_pos);
		if (end == -1)
			end = m_text.length();
		String piece = m_text.substring(m_pos, end);
		m_pos = end + m_delimiter.length();
		return piece;
	}
}
