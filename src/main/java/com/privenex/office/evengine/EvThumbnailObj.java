/*
 * Queues a thumbnail request; the five values given at construction reach Native.IThumbnail
 * unchanged when doTask runs.
 */
package com.privenex.office.evengine;

/**
* <PRE>
* Thumbnail 생성 처리를 위해 큐에 넣을 Object
* </PRE>
*/
class EvThumbnailObj extends EvTaskObj
{
	/**
	 * These fields are package-private rather than private, so other classes in this package can
	 * change them before doTask runs.
	 */
	int	m_eMode;
	int	m_nPages;
	int m_nWidth;
	int m_nHeight;
	int m_nStartPage;
	
	EvThumbnailObj(EvNative a_Native, int a_eMode, int a_nPages, int a_nWidth, int a_nHeight, int a_nStartPage)
	{
		super(a_Native);
		
		m_eMode = a_eMode;
		m_nPages = a_nPages;
		m_nWidth = a_nWidth;
		m_nHeight = a_nHeight;
		m_nStartPage = a_nStartPage;
	}

	@Override
	void doTask()
	{
		Native.IThumbnail(m_eMode, m_nPages, m_nWidth, m_nHeight, m_nStartPage);
	}
}
