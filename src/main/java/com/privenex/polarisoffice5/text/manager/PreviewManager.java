/*
 * Renders a page of a text file as an A4-proportioned preview bitmap. TextBufferManager loads the
 * file in blocks, and cut breaks the text into lines by measured width, preferring spaces. In
 * normal mode the lines go to a LineList file, draw reads them back, pages them and keeps the
 * requested page, and save frames it with margins on a 595 by 842 page. In first-page mode each
 * line goes straight to DrawingTool until the page is full. getPreview scales the saved page to
 * the requested height.
 */
package com.privenex.polarisoffice5.text.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.privenex.common.config.RuntimeConfig;
import com.ibm.icu.text.CharsetDetector;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class PreviewManager implements TEConstant.Size, TEConstant.Type {
	
	private TextBufferManager			m_BufferManager = null;
	private Context						m_context = null;
	
	//A4 맥시멈 사이즈 842*595
	private float						m_marginDefault = 80.98f;
	private float						m_marginTop = 92.6f;
	private ArrayList<String>	 		m_AvailableCharsetList = null;
	
	private Bitmap						m_resultBitmap = null;
	
	private int							m_bitmapCnt = 0;
	private int							m_bitmapWidth = 0;
	private int							m_bitmapHeight = 0;
	private int							m_outputWidth = 0;
	private int							m_outputHeight = 0;
	private int 						m_blockCnt = 1;
	private int							m_currentBlockCnt = 0;
	
	private StringBuffer				m_blockText;
	private String						m_strFilePath = null;
	
	private float						m_fontSize = 12.f;
	private int							m_lineHeight = 18;
	private int							m_requestPage = 1;
	private int							m_requestHeight = 0;
	
	private int							m_penColor = Color.BLACK;
	private int							m_paperColor = Color.WHITE;
	
	/**
	 * Running measured width of the line cut is building; it is reset at each break and each block
	 * reload.
	 */
	private float						m_oneLineWidth = 0;
	
	private LineList					m_linelist = null;
	
	/**
	 * Only the six-argument constructor sets this; it sends lines to DrawingTool instead of the
	 * line file.
	 */
	private boolean						m_bOnlyFirstPage = false;

	private DrawingTool					m_drawingTool = null;
	private String						m_lineString = null;
	
	public PreviewManager(Context context,String strPath, int nScreenW, int nScreenH, int page){
		m_strFilePath = strPath;
		m_context = context;
		m_requestHeight = nScreenH;
		m_requestPage = page;
		
		this.initialize();
		this.initializeVariable();
	}
	
	/**
	 * First-page mode has to be set before initialize, because the DrawingTool is created there.
	 */
	public PreviewManager(Context context,String strPath, int nScreenW, int nScreenH, int page , boolean forfirstpage){
		m_strFilePath = strPath;
		m_context = context;
		m_requestHeight = nScreenH;
		m_requestPage = page;
		m_bOnlyFirstPage = forfirstpage;
		
		this.initialize();
		this.initializeVariable();
	}
	
	private void initialize(){
		this.loadAvailableCharsetList();
		
		String strCharset = "euc-kr";
		// A nonzero preference picks entry nEncoding - 1 of the supported detectable charsets;
		// zero keeps the default.
		int nEncoding = RuntimeConfig.getInstance().getIntPreference(m_context, 23, 1);
		
		if(nEncoding != 0){
			strCharset = m_AvailableCharsetList.get(nEncoding - 1);
		}
		// The open editor shares the text buffer file, so it is rebuilt in the editor's encoding.
		if(m_context instanceof TextEditorActivity)
			strCharset = ((TextEditorActivity)m_context).getLoadingCharset();

		m_BufferManager = new TextBufferManager(strCharset);
		
		if(m_strFilePath != null)
		{
			// If the file cannot be loaded the buffer is not read, but the page sizes below are
			// still set.
			if(m_BufferManager.initBufferFromFile(m_strFilePath)){
				m_BufferManager.loadBuffer(m_currentBlockCnt);
			}
					
		}
		
		//미리보기 비트맵 생성시 사용되는 변수들
		m_bitmapHeight = 842 - (int)(m_marginDefault + m_marginTop);
		// The text area is the page minus the truncated margins: width 595 - 161 = 434, and the
		// height above is 842 - 173 = 669.
		m_bitmapWidth = 595 - (int)(m_marginDefault*2);
		m_outputHeight = 842;
		m_outputWidth = 595;
		
		// DrawingTool reads the text-area height and the theme colors, so it is built only after
		// the sizes above are set.
		if(m_bOnlyFirstPage)
			m_drawingTool = new DrawingTool();
	}
	
	private void loadAvailableCharsetList()
	{
		m_AvailableCharsetList = new ArrayList<String>();
		
		String[] encodingItems = CharsetDetector.getAllDetectableCharsets();
		for(int i=0;i<encodingItems.length;i++){
			// 사용가능한 인코딩 방식만 리스트로 저장
			if(Charset.isSupported(encodingItems[i])){
				m_AvailableCharsetList.add(encodingItems[i]);
			}
		}
	}
	
	/**
	 * Needs the buffer from initialize. Only the first block is loaded here; cut appends later
	 * blocks as it runs out of text.
	 */
	private void initializeVariable(){
		
		m_marginTop = 92.6f;
		m_marginDefault = 80.98f;
		
		m_blockText = new StringBuffer();
		m_blockText.append(m_BufferManager.getBlockTextFromFile(m_currentBlockCnt));
		m_blockCnt = m_BufferManager.getBlockCount();
		m_linelist = new LineList();
	}
	
	/**
	 * Only breaks lines; in first-page mode this also draws them, after which
	 * DrawingTool.getThumbNail can produce the image.
	 */
	public void makeOnePage(){
		cut();
	}
	
	private void makeProcess(){
		cut();
		draw();
		
		try {
			m_linelist.finishGet();		
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * Breaks the text into lines no wider than the text area, measured with a default Paint. Text
	 * narrower than one line overall is only split at newlines. Otherwise each character's width
	 * is added up, and on overflow or a newline the line is cut at the newline, at a space within
	 * the last three characters, or at a space up to ten characters before that. If none is found
	 * it is hard-cut. A true result from DrawingTool.draw ends the scan.
	 */
	private void cut(){
		Paint temp = new Paint();
		int i = 0;
		int nowindex = 0;
		String otemp;
		float widthtemp = 0;
		float width = m_bitmapWidth;
		char ctemp;
		
		boolean stay = false;
		
		widthtemp = temp.measureText(m_blockText.substring(0, m_blockText.length()));
		
		if(widthtemp < width)
		{
			String[] chunkArray = m_blockText.substring(0, m_blockText.length()).split("\n");
						
			for(String oTemp: chunkArray)
			{
				if(m_bOnlyFirstPage)
				{
					m_lineString = oTemp;
					if(getDrawingTool().draw()){
						return;
					}
				}
				else
				{
					m_linelist.add(oTemp);
				}
			}
			
			m_linelist.finishAdd();
		}
		else{
			while(true){
				try{
					// The width read lags one character behind i. Any index outside the text
					// throws into the catch below, which also happens on the first pass, where i
					// is 0.
					m_oneLineWidth += temp.measureText(m_blockText.substring(nowindex+i-1,nowindex+i));
					ctemp = m_blockText.charAt(nowindex+i);
					if(m_oneLineWidth > width || ctemp == 0x0a){
						m_oneLineWidth = 0;
						
						if(m_blockText.charAt(nowindex+i) == 0x0a)
						{	
							otemp = m_blockText.substring(nowindex, nowindex+i);
							
							if(m_bOnlyFirstPage)
							{
								m_lineString = otemp;
								if(getDrawingTool().draw()){
									return;
								}
							}
							else
							{
								m_linelist.add(otemp);
							}
							
							if(m_blockText.charAt(nowindex+i) == 0x0a){
								
								nowindex ++;									
							}
							// Skips the newline so the next line starts after it; i restarts at 0,
							// and the i++ below makes it 1.
							nowindex += i;
							i = 0;
						}						
						else if(m_blockText.charAt(nowindex+i-2) == ' ' || m_blockText.charAt(nowindex+i-1) == ' '){
							
							otemp = m_blockText.substring(nowindex, nowindex+i-1);				
							if(m_bOnlyFirstPage)
							{
								m_lineString = otemp;
								if(getDrawingTool().draw()){
									return;
								}
							}
							else
							{
								m_linelist.add(otemp);
							}
							
							if(m_blockText.charAt(nowindex+i) == 0x0a){
								nowindex ++;						
							}
							nowindex += i-1;
							
							i = 0;
						}
						else{
							if(m_blockText.charAt(nowindex+i-3) == ' '){
								otemp = m_blockText.substring(nowindex, nowindex+i-2);				
								if(m_bOnlyFirstPage)
								{
									m_lineString = otemp;
									if(getDrawingTool().draw()){
										return;
									}
								}
								else
								{
									m_linelist.add(otemp);
								}
								nowindex += i-2;
								i = 0;
							}
							else{
								// 앞쪽의 공백을 찾아 단어 단위로 줄바꿈, 가까이에 공백이 없으면 그 자리에서 자름
								int j = 2;
								while(true){
									ctemp = m_blockText.charAt(nowindex+i-2-j);
									
									if(ctemp == ' '){
										otemp = m_blockText.substring(nowindex, nowindex+i-j-1);				
										if(m_bOnlyFirstPage)
										{
											m_lineString = otemp;
											if(getDrawingTool().draw()){
												return;
											}
										}
										else
										{
											m_linelist.add(otemp);
										}
										nowindex += i-j-1;
										i = 0;
										
										break;
									}
									
									if(j > 10){
										otemp = m_blockText.substring(nowindex, nowindex+i-1);				
										if(m_bOnlyFirstPage)
										{
											m_lineString = otemp;
											if(getDrawingTool().draw()){
												return;
											}
										}
										else
										{
											m_linelist.add(otemp);
										}
										nowindex += i-1;
										i = 0;
										break;
									}
									j++;
								}
							}
						}			
					}
					i++;
				}
				catch(Exception e)
				{
					// The current text is used up: the unconsumed tail is kept and the next block
					// is appended. The scan then restarts at i 1, so that the first read is index
					// 0.
					if(m_currentBlockCnt < m_blockCnt -1){
						otemp = m_blockText.substring(nowindex);
						m_currentBlockCnt ++;
	
						m_blockText.setLength(0);

						m_blockText.append(otemp);
						m_blockText.append(m_BufferManager.getBlockTextFromFile(m_currentBlockCnt));
						
						nowindex = 0;
						i = 1;
						m_oneLineWidth = 0;
						
						continue;
					}
					else if(m_currentBlockCnt == m_blockCnt - 1 && !stay){
						otemp = m_blockText.substring(nowindex);
						m_blockText.setLength(0);

						m_blockText.append(otemp);					
						stay = true;
						nowindex = 0;
						i = 1;
						m_oneLineWidth = 0;

						continue;										
					}
					
					otemp = m_blockText.substring(nowindex);				
					if(m_bOnlyFirstPage)
					{
						m_lineString = otemp;
						if(getDrawingTool().draw()){
							return;
						}
					}
					else
					{
						m_linelist.add(otemp);
					}
					
					m_linelist.finishAdd();
					
					m_oneLineWidth = 0;
					break;
				}
			}	
			
		}
		
		
	}
		
	/**
	 * Only the editor context has a theme. Themes 0 to 2 set the pen and paper colors, and any
	 * other value keeps black on white.
	 */
	private void getParentTheme() {
		if(!(m_context instanceof TextEditorActivity))
			return;
		int theme = ((TextEditorActivity)m_context).getEditCtrl().getBackgroundTheme();
		
		switch( theme )
		{
		case 0 :	// 종이재질. 브라운,
			m_penColor = m_context.getResources().getColor( R.color.te_textcolor_yellow ) ;
			m_paperColor = 0xfff1efad;
			break;
		case 1 :	// 종이재질. 그레이
			m_penColor = m_context.getResources().getColor( R.color.te_textcolor_lightgray ) ;
			m_paperColor = 0xfff4f4f4;
			break;
		case 2 :	// 칠판재질
			m_penColor = m_context.getResources().getColor( R.color.te_textcolor_black ) ;
			m_paperColor = 0xff252525;
			break;
		}
		
	}

	private int getPenColor()
	{
		return m_penColor;
	}

	private int getPaperColor()
	{
		return m_paperColor;
	}
	
	
	/**
	 * Draws the requested page into a text-area bitmap after a first read counts the lines and
	 * reset rewinds the file. A line whose next baseline would reach the area height starts a new
	 * page: with height 669 and line height 18, 37 lines fit, since 38 * 18 = 684. The page is
	 * saved once the count of finished pages equals m_requestPage. Otherwise the canvas is cleared
	 * and the line is drawn first. Running out of lines saves the last page drawn.
	 */
	private void draw(){
		Bitmap bitmap;
		Canvas canvas;
		Paint textpaint;
		Typeface tf;
		
		bitmap = Bitmap.createBitmap(m_bitmapWidth, m_bitmapHeight, Bitmap.Config.RGB_565);		
		canvas = new Canvas(bitmap);
		textpaint = new Paint();

		this.getParentTheme();
		canvas.drawColor(this.getPaperColor());
		tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		
		textpaint.setColor(this.getPenColor());	//글자 칼라
		textpaint.setTypeface(tf);	
		textpaint.setTextSize(m_fontSize);
		
		String result;
		int maxHeight = m_bitmapHeight;
		int lineHeight = m_lineHeight;
		int lineNum = 0;
		int size = 0;
		
		do
		{
			result = m_linelist.get();
			
			if(result != null)
				size++;
			else
				break;
			
		} while( true );
		m_linelist.reset();
		
		for(int i = 0; i < size; i++)
		{
			if((lineNum+1)*lineHeight >= maxHeight)
			{
				m_bitmapCnt++;
				
				if(m_bitmapCnt == m_requestPage) 
				{
					this.save(bitmap);
					return;
				} 

				Paint temppaint = new Paint();
				
				temppaint.setColor(this.getPaperColor());	//이전장에 글자 삭제
				canvas.drawPaint(temppaint);
				result = m_linelist.get();
				lineNum = 1;
				canvas.drawText(result,0,result.length(),0,lineHeight*lineNum,textpaint);
				continue;
			}
			result = m_linelist.get();
			lineNum++;
			canvas.drawText(result,0,result.length(),0,lineHeight*lineNum,textpaint);
		}
		
		this.save(bitmap);
		bitmap.recycle();
		m_bitmapCnt = 0;
	}
	
	/**
	 * Copies the bitmap unscaled onto a 595 by 842 page at the truncated margin offset, so a 434
	 * by 669 area spans (80, 92) to (514, 761); the result replaces m_resultBitmap.
	 */
	private synchronized void save(Bitmap incomingBitmap)
	{			
		Bitmap newBitmap = Bitmap.createBitmap(m_outputWidth, m_outputHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(newBitmap);
		
		canvas.drawColor(this.getPaperColor());
		
		Rect rectStart = new Rect(0, 0, incomingBitmap.getWidth(), incomingBitmap.getHeight());
		Rect rectDst = new Rect( (int)m_marginDefault, (int)m_marginTop, (int)(m_marginDefault + incomingBitmap.getWidth()), (int)(m_marginTop + incomingBitmap.getHeight()) );
		
		canvas.drawBitmap(incomingBitmap, rectStart, rectDst, new Paint());
		m_resultBitmap = newBitmap;
	}
	
	/**
	 * First-page mode skips the pipeline and relies on DrawingTool having called save. Width
	 * follows the 595:842 ratio with integer division, e.g. height 421 gives width 297.
	 */
	public Bitmap getPreview(){
		
		if(!m_bOnlyFirstPage)
			this.makeProcess();
		
		int imgHeight = m_requestHeight;
		int imgWidth = m_requestHeight*595/842; 
		
		
		//화면에 맞춰 ratio계산
		
		Bitmap bitmap;
		
		bitmap = Bitmap.createScaledBitmap(m_resultBitmap,imgWidth, imgHeight, true);
		
		if(bitmap == null)
		{
			bitmap = null;
		}
		return bitmap;
	}
	
	public DrawingTool getDrawingTool()
	{
		return m_drawingTool;
	}
	
	/**
	 * Draws lines one at a time at x 0 onto a full 595 by 842 page, stopping at the text-area
	 * height; cut feeds each line through m_lineString.
	 */
	public class DrawingTool
	{
		private Bitmap bitmap;
		private Canvas canvas;
		private Paint textpaint;
		private Typeface tf;
		int maxHeight;
		int lineHeight ;
		int lineNum;
		
		DrawingTool()
		{
			bitmap = Bitmap.createBitmap(595, 842, Bitmap.Config.RGB_565);
			canvas = new Canvas(bitmap);
			textpaint = new Paint();
			
			getParentTheme();
			canvas.drawColor(getPaperColor());
			tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
			
			textpaint.setColor(getPenColor());	//글자 칼라
			textpaint.setTypeface(tf);	
			textpaint.setTextSize(m_fontSize);
			
			maxHeight = m_bitmapHeight;
			lineHeight = m_lineHeight;
			lineNum = 0; 
			
		}
		
		//페이지 끝일때 true 아닐때 False
		public boolean draw()
		{
			// Uses the same limit as draw, so 37 lines fit with the default sizes, and a full page
			// is left undrawn.
			if((lineHeight*(lineNum+1)) < maxHeight)
			{
				lineNum++;
				canvas.drawText(m_lineString,0,m_lineString.length(),0,lineHeight*lineNum,textpaint);
				return false;
			}
			else
			{
				return true;
			}
		}
		
		/**
		 * Saves the page, scales it through getPreview and returns PNG bytes; any exception leaves
		 * the result null.
		 */
		public byte [] getThumbNail()
		{
			ByteArrayOutputStream baos = null;
			byte []bufTemp = null;
			
			try
			{
				save(bitmap);
				baos = new ByteArrayOutputStream();
				getPreview().compress(Bitmap.CompressFormat.PNG,100,baos);
				bufTemp = baos.toByteArray();
			}
			catch ( Exception e )
			{
				
			}
			
			return bufTemp;
		}
	}
}
