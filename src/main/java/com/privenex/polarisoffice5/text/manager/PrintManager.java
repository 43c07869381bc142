package com.privenex.polarisoffice5.text.manager;

import android.graphics.Paint;

import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.nativeinterface.TextInterface;

import java.io.File;

/**
 * Prints the edit control's text by splitting it into lines no wider than the printable width and
 * turning each line into an image through the native interface.
 */
public class PrintManager implements  TEConstant.Path, TEConstant.Type, TEConstant.Size, TEConstant.Flag
{
	//텍스트가 포함된 EditCtrl
	private EditCtrl m_EditText	= null;
	
	//페이지 여백 및 컨텐츠 간 간격(DPI에 곱해지는 값)
	private float m_marginDefault		= 80.98F;
	//지원하는 DPI옵션에 해당하는지 여부
	private boolean m_bIsSupportDPI = true;
	
	//페이지에서 텍스트가 들어가는 너비
	private int m_bitmapWidth		= 0;
	//DPI값
	private int m_dpiInfo			= 0;
	
	// 총 블럭의 수
	private int m_blockCnt				= 1;
	//현재 블럭의 인덱스
	private int m_currentBlockCnt		= 0;			
	//Cut실행시 현재 라인의 너비
	private float m_oneLineWidth		= 0.0F;				
	//멀티 DPI용 인자
	private float m_multiinfo			= 1.0F;
	
	private LineList m_linelist	= null;
	
	private StringBuffer m_blockText;
		
	
	//==============================================================//
	//		Print Manager Listener
	//==============================================================//		
	private PrintManagerListener m_listener				= null;
	public void setPrintManagerListener(PrintManagerListener listener)
	{
		m_listener = listener;
	}
	public boolean isListenerRegistered()
	{
		return m_listener == null ? false : true;
	}

	public PrintManager(EditCtrl edit, int dpi)
	{
		m_EditText = edit;
		this.m_dpiInfo = dpi;
	}

	/**
	 * Print 작업을 끝내고 결과를 지정한 listener로 넘겨주기 위한 모든 인터페이스
	 */
	public interface PrintManagerListener
	{
		/**
		 * Print 작업이 끝난 후 결과(printLines)를 지정한 listener로 넘겨주는 함수 
		 * @param printLines
		 */
		public abstract void onPrintFinished(int printLines);
	}
	
	/**
	 * 인쇄 과정에서 생기는 이미지들이 저장될 폴더를 초기화하는 함수(폴더 안의 파일을 지우거나, 폴더가 없으면 새로 만듬)
	 */
	static public void folderInitialize()
	{
		File dirPath = new File(PATH_PRINTSTORAGE);
		if( dirPath.exists() == true )
		{
			String[] filelist = dirPath.list();
			for (int i = 0; i < filelist.length ; i++)
			{
				File temp = new File(PATH_PRINTSTORAGE + "/" + filelist[i]);
				temp.delete();
			}
		}
		else
		{
			dirPath.mkdirs();
		}
	}
		
	/**
	 * 출력 과정에서 필요한 전역변수 들을 초기화하는 함수
	 */
	private void initializeVariable()
	{
		// The margin is reset on every run so each print starts from the same base value.
		m_marginDefault = 80.98F;
		
		
	/** Print Activity가 실행될 때 전역변수들을 초기화 */
		m_currentBlockCnt	= 0;		//현재 블럭의 인덱스
		m_blockText = new StringBuffer();
		// Only the first block is loaded here; cut() appends later blocks as it runs past the end
		// of the current one.
		m_blockText.append(m_EditText.getBlockText(m_currentBlockCnt));
		// 총 블럭의 수
		m_blockCnt			= m_EditText.getBlockCount();
				
		m_linelist = new LineList();
		
		// Printable width is page pixels minus both margins scaled by the DPI factor; for case 1
		// that is 826 - (int)(80.98 * 1.39 * 2) = 826 - 225 = 601. Any other value marks the DPI
		// as unsupported.
		switch(m_dpiInfo)
		{
		case 0:	m_bitmapWidth = 595 - (int)(m_marginDefault * 2.0f);	break;
		case 1:	m_bitmapWidth = 826 - (int)(m_marginDefault * 1.39f * 2.0f);	m_multiinfo	= 1.39F;	break;
		case 2:	m_bitmapWidth = 1240 - (int)(m_marginDefault * 2.08f * 2.0f);	m_multiinfo	= 2.08F;	break;
		case 3:	m_bitmapWidth = 1653 - (int)(m_marginDefault * 2.78f * 2.0f);	m_multiinfo	= 2.78F;	break;
		case 4:	m_bitmapWidth = 2480 - (int)(m_marginDefault * 4.17f * 2.0f);	m_multiinfo	= 4.17F;	break;
		case 5:	m_bitmapWidth = 4961 - (int)(m_marginDefault * 8.33f * 2.0f);	m_multiinfo	= 8.33F;	break;
		default:
			// This flag is never set back to true, so one unsupported DPI disables printing for
			// the life of this instance.
			m_bIsSupportDPI = false;
			break;
		}
	}

	/**
	 * Print의 실행함수
	 */
	public void print()
	{			
		initializeVariable();
		// The storage folder is emptied before drawing, so images from an earlier run never mix
		// with this one.
		folderInitialize();

		if(m_bIsSupportDPI)
		{
			int result = printProcess();
			if(m_listener != null)
				m_listener.onPrintFinished(result);
		}
		else
		{
			if(m_listener != null)
				m_listener.onPrintFinished(-1);
		}			
	}	
	
	private int printProcess()
	{				
		// cut() must run before draw(), because draw() reads the lines that cut() places in the
		// list.
		cut();			// text를 한줄씩 linelist로 작성
		int result = draw();
		try{ m_linelist.finishGet(); }
		catch(NullPointerException e){}
		
		return result;
	}
	
	/**
	 *  blockText전체를 한줄씩 line list에 담는 과정
	 */
	private void cut()
	{
		Paint measurePaint = new Paint();
				
		boolean isLast = false;
		int maxWidth = m_bitmapWidth;
				
		int startPosition = 0;
		
		// 전체 text의 너비가 한 줄 너비보다 작을 경우
		if(m_currentBlockCnt >= m_blockCnt - 1 && measurePaint.measureText(m_blockText.substring(0, m_blockText.length())) * m_multiinfo < maxWidth)
		{
			// text를 개행문자를 기준으로 분리하여 line list에 담아준다.
			String [] splitString = m_blockText.substring(0, m_blockText.length()).split("\n");
			for(String oTemp : splitString)
				m_linelist.add(oTemp);
			
			m_linelist.finishAdd();
			return;
		}
		
		// 전체 text의 너비가 한 줄 너비 이상일 경우
		for(int i = 0; true; i++)
		{
			//Stop 버튼을 누를 경우 중지
			if(m_EditText.getActParent().getPrintStopFlag() == true)
			{
				m_linelist.finishAdd();
				break;
			}
			try
			{	
				// On the first pass of each line i is 0, so the substring starts at -1 and throws;
				// the catch block below relies on this exception, and on reads past the end, to
				// load the next block or finish.
				m_oneLineWidth += measurePaint.measureText(m_blockText.substring(startPosition + i - 1 , startPosition + i)) * m_multiinfo;
				
				// The line breaks when the added width passes the limit or a newline is reached.
				if ( m_oneLineWidth > maxWidth || m_blockText.charAt(startPosition + i) == '\n') //가로 한줄이 넘어 갔을경우, 혹이 \n 일경우 
				{						
					m_oneLineWidth = 0;
					if (m_blockText.charAt(startPosition + i) == '\n')   //\n 일경우
					{
						String temp = m_blockText.substring(startPosition, startPosition + i);
						m_linelist.add(temp);
						if(m_blockText.charAt(startPosition + i) == '\n')
							startPosition += 1;
						startPosition += i;
						i = 0;
					}
					else if (m_blockText.charAt(startPosition + i - 2) == ' ' || m_blockText.charAt(startPosition + i - 1 ) == ' ')   // 띄어쓰기 한 경우
					{
						String temp = m_blockText.substring(startPosition, startPosition + i - 1);
						m_linelist.add(temp);	
						if(m_blockText.charAt(startPosition + i) == '\n')
							startPosition += 1;
						startPosition += i - 1;
						i = 0;
					}
					else if (m_blockText.charAt(startPosition + i - 2 - 1) == ' ')    // 한글자 띄우고 줄넘기 한경우
					{
						String temp = m_blockText.substring(startPosition, startPosition + i - 2);
						m_linelist.add(temp);
						startPosition += (i - 2);
						i = 0;
					}
					else                                                              //단어 만큼 띄우고 줄넘기 한경우
					{
						int j = 0;
						boolean exceptionoccur = false;
						
						// Scans back for a space; after more than 10 characters without one, the
						// whole line is kept as is so that long words still wrap.
						for(j = 2; true; j++)
						{
							if(m_blockText.charAt(startPosition + i- 2 - j) == ' ')
							   break;
							else if(j > 10)          				    // 공백을 찾지 못한 경우 한 줄 전체를 담는다
							{	
								String temp = m_blockText.substring(startPosition, startPosition+i-1);
								m_linelist.add(temp);
								startPosition += (i - 1);
								i = 0;
								exceptionoccur = true;
								break;
							}
						}
						if(!exceptionoccur)
						{
							String temp = m_blockText.substring(startPosition, startPosition + i-1 - j);
							m_linelist.add(temp);
							startPosition += (i - 1) - j;
							i = 0;
						}
					}
				}
			}
			catch ( Exception e )
			{				
				// On an index exception, the unfinished tail of the current block is carried over
				// and the next block is appended to it, so a line can run across block boundaries.
				if(m_currentBlockCnt < m_blockCnt-1)
				{
					String temp = m_blockText.substring(startPosition);
					m_currentBlockCnt++;
					m_blockText.setLength(0);
					m_blockText.append(temp);
					m_blockText.append(m_EditText.getBlockText(m_currentBlockCnt));
					i = 0;
					startPosition = 0;					
					m_oneLineWidth = 0.0F;
				}
				else if(m_currentBlockCnt == m_blockCnt-1 && isLast == false)
				{
					String temp = m_blockText.substring(startPosition);
					m_blockText.setLength(0);
					m_blockText.append(temp);
					i = 0;
					startPosition = 0;
					isLast = true;
					m_oneLineWidth = 0.0F;
				}
				else
				{					
					String temp = m_blockText.substring(startPosition);
					m_linelist.add(temp);
					m_linelist.finishAdd();
					m_oneLineWidth = 0.0F;
					break;
				}
			}
		}
	}

	/**
	 * 완성된 linelist를 정해진 dpi의 크기에 맞는 이미지 파일로 바꾸어 주는 함수 
	 */
	private int draw()
	{		
		int i = 0;
		int maxLine = 0;
		int result = -1;
			
		//라인 수 결정
		while(true)
		{
			// The first pass only counts lines; reset() then rewinds the list so the second pass
			// can read them again.
			String resultStr = m_linelist.get();
			if(resultStr == null)
				break;
			maxLine++;
		}
		m_linelist.reset();
		
		// The native side is told the output path, the DPI and the line count before any image is
		// made.
		boolean make = TextInterface.getInterface().ISetInitializeInfo(PATH_PRINTSTORAGE+"/printPage", m_dpiInfo, maxLine);
		if(make == true)
		{
			for(i = 0; i < maxLine; i++)
			{						
				if(m_EditText.getActParent().getPrintStopFlag() == true)
				{
					TextInterface.getInterface().IStopPrint();
					return -1;
				}
				
				String resultStr = m_linelist.get();
				if(resultStr != null)
					result = TextInterface.getInterface().IMakeImage(resultStr);
				
				// The first call to IMakeImage that does not return -1 ends the loop, and its
				// value minus one is returned as the result.
				if(result != -1)
					return result - 1;
			}
		}
		else
			return -1;
		
		return -1;
	}
	
	/**
	 * Print 할 때만 필요한 printStorage 경로를 반환하는 함수 
	 */
	public String getStoragePath()
	{
		return PATH_PRINTSTORAGE;
	}
}
