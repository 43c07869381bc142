package com.privenex.polarisoffice5.text.manager;

import com.privenex.common.define.CMDefine;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextBufferManager implements TEConstant.Path, TEConstant.Size, TEConstant.StringReference
{	
	// 인코딩 정보를 저장하는 변수
	private String m_strLoadingEncoding = "";
	// 텍스트 버퍼의 블럭 정보를 저장하는 linked list
	private LinkedList<TextBlock> m_BlockOffsetList = null;
	// 텍스트 버퍼
	private StringBuffer m_Buffer = new StringBuffer();
	// 텍스트 버퍼에 포함되어 있는 블럭의 개수
	private int m_nBufferBlockCount = 1;
	// 버퍼에 첫번 로딩되었을때의 로딩되었던 버퍼 길이
	private int m_nLoadingBufLen;
	// 버퍼에 포함되어 있는 첫번째 블럭 번호
	private int m_nBufferBlockStart = 0;
	// 버퍼에 포함되어 있는 마지막 블럭 번호
	private int m_nBufferBlockEnd = 0;
	// 버퍼가 변경되었는지를 저장하는 변수
	private boolean m_bBufferChanged = false;
	// 처음 파일을 오픈하였을 당시의 마지막 블럭의 블럭 길이 변수
	private int m_nLastBlockLen = 0;
	// 버퍼를 읽기 쓰기동작중 중간에 취소할수 있도록 Flag값을 체크하기 위해 사용하는 변수
	private AtomicBoolean m_stopReading = null;
	// 버퍼를 loading할때의 loading 한 블럭 
	private int m_nLoadingBlock = 0;
	// 버퍼가 변경되었을때 그 변경된 블록 번호를 가지고 있기 위한 변수
	private int m_nChangedBlock = -1;
	// 새로만든 문서인지를 나타내는 변수
	private boolean m_bIsNewFile = false;
	// 텍스트버퍼 임시 파일의 개수
	private int m_nTempFileCount = 0;
	// 전체 TEXT 파일의 길이
	private int m_nTotalTextLen = 0;
	// 임시 저장 여부를 나타내는 변수, 이 값을 이용하여 임시저장이냐, 저장이냐를 구분한다. 
	private boolean m_bIsTempSave = false;
	
	public TextBufferManager(String strEncoding){
		m_strLoadingEncoding = strEncoding;
		// The list starts with one empty block, so block 0 exists before any file is loaded.
		m_BlockOffsetList = new LinkedList<TextBlock>();
		TextBlock txtBlock = new TextBlock();
		m_BlockOffsetList.add(txtBlock);
		
		File file = new File(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
		
		m_stopReading = new AtomicBoolean(false);
	}
	
	/**
	 * 버퍼의 앞 2바이트가 UTF-16 BOM인지 검사하는 메소드
	 * 
	 * @param buffer
	 *            : 파일의 앞 2바이트를 읽어 놓은 버퍼
	 */
	private boolean isUnicode16Charset(ByteBuffer buffer) {
	    byte[] prefetch = new byte[2];
	 
	    buffer.rewind();
	    buffer.get(prefetch);
	     
	    // utf-16be: [0] = fe [1] = ff
	    // utf-16le: [0] = ff [1] = fe
	    if ( (prefetch[0] == (byte)0xff && prefetch[1] == (byte)0xfe)
	      || (prefetch[0] == (byte)0xfe && prefetch[1] == (byte)0xff) )
	    {
	      return true;
	    }
	 
	    return false;
	}
	
	/**
	 * 3000글자씩 나눠서 텍스트 파일을 만든다.
	 * 
	 * @param strFilePath
	 *            : 원본 파일경로
	 */
	public boolean initBufferFromFile(String strFilePath)
	{
		File file = null;
		File bufferFile = null;
		// Read File
		FileChannel inFileChannel = null;
		// Buffer file
		FileChannel outFileChannel = null;
		RandomAccessFile temp = null;
		try {
			// 텍스트 파일 버퍼 생성
			
			if (m_nTempFileCount > 0) {
				String strTempFile = PATH_TEXTBUFFER;
				// 기본 버퍼 파일과 임시버퍼 파일 모두 삭제한다. 
				for (int i = 0; i <= m_nTempFileCount; i++) {
					if (i == 0) {
						strTempFile = PATH_TEXTBUFFER;
					} else {
						strTempFile = PATH_TEXTBUFFER + i;
					}
					new File(strTempFile).delete();
				}
				m_nTempFileCount = 0;
			}

			if (m_Buffer.length() > 0) {
				m_Buffer.delete(0, m_Buffer.length());
			}
			// The list is cleared here, so the first read of the file always creates a block (see
			// the size check below).
			m_BlockOffsetList.clear();
			m_bBufferChanged = false;

			file = new File(strFilePath);
			bufferFile = new File(TEConstant.Path.PATH_TEXTBUFFER);
			boolean bCanReadFile = file.canRead();
			boolean bCanWriteFile = file.canWrite();

			if (bCanReadFile == false)
				return false;

			if (bCanWriteFile)
				inFileChannel = new RandomAccessFile(file, "rw").getChannel();
			else
				inFileChannel = new RandomAccessFile(file, "r").getChannel();
			
			temp = new RandomAccessFile(bufferFile, "rw");
			outFileChannel = temp.getChannel();
			outFileChannel.truncate(0);
		    outFileChannel.position(0);
		    m_nTotalTextLen = 0;

			// Reads up to 12000 bytes at a time. Depending on the encoding, one read can decode to
			// more than 3000 characters, which the branch below splits off as a full
			// 3000-character block.
			ByteBuffer inBuffer = ByteBuffer.allocateDirect(12000);
			ByteBuffer headBuf = ByteBuffer.allocateDirect(2);

				// Consumes the first two bytes. If they are a UTF-16 byte order mark they stay
				// skipped, so the mark is neither decoded nor stored in the buffer file. If not,
				// the position returns to 0 so those bytes are decoded as text.
				int read = inFileChannel.read(headBuf);
		        if ( !isUnicode16Charset(headBuf) ) {
		          inFileChannel.position(0);
		        }

				while (read >= 0) {
					// 텍스트 버퍼를 파일에서 읽어오기전에 버퍼를 읽는 것을 중단해야 하는지를 계속 체크한다.
					if(getStopFlag().get() == true){
						// 텍스트 버퍼를 읽는 것을 중단하도록 설정한경우 여기서 파일을 닫아주도록 한다.
						inFileChannel.close();
						outFileChannel.close();
						temp.close();
						bufferFile.delete();
						return false;
					} 
					
					inBuffer.rewind();
					read = inFileChannel.read(inBuffer);

					if (read < 0)
						break;
					byte[] byteArr = new byte[read];

					inBuffer.rewind();
					inBuffer.get(byteArr);
					String strRead = new String(byteArr, m_strLoadingEncoding);
					inBuffer.clear();
					
					int nStrLen = strRead.length();// 읽어온것의 문자수
					if (nStrLen > 3000) {
						// 읽어온것이 3000 이상이면 3000개 단위로 나눠서 저장한다.
						
						String strTempEncode = strRead.substring(0, 3000);
						byte[] byteArrEncode = strTempEncode.getBytes(m_strLoadingEncoding);
						
						ByteBuffer wr1 = ByteBuffer.allocateDirect(byteArrEncode.length);
						wr1.put(byteArrEncode);
						
						wr1.flip();
						int startOffset = (int) outFileChannel.size();
						outFileChannel.write(wr1);

						TextBlock tmpBlk = new TextBlock();
						tmpBlk.m_nFileNum = m_nTempFileCount;
						tmpBlk.m_nStartOffset = startOffset;
						tmpBlk.m_nEndOffset = (int) outFileChannel.size();
						tmpBlk.m_nCharCount = 3000;
						m_BlockOffsetList.add(tmpBlk);

						// Moves the read position back to the number of bytes written so far, so
						// the bytes of this 12000-byte read that lie past the first 3000
						// characters are read and decoded again on the next pass instead of being
						// dropped. This relies on input byte offsets matching buffer file byte
						// offsets.
						inFileChannel.position(outFileChannel.size() + (isUnicode16Charset(headBuf) ? 2 : 0));

						m_nTotalTextLen += 3000;
					} else {
						int startOffset = (int) outFileChannel.size();
						m_nLastBlockLen = strRead.length();
						
						byte[] byteArrEncode = strRead.getBytes(m_strLoadingEncoding);
						ByteBuffer wr1 = ByteBuffer.allocateDirect(byteArrEncode.length);
						wr1.put(byteArrEncode);
						
						wr1.flip();
						outFileChannel.write(wr1);

						m_nTotalTextLen += m_nLastBlockLen;
						// A short read (under 1500 characters) becomes its own block only when the
						// list is still empty. Otherwise it is folded into the previous block, so
						// only the tail of the file can produce such a block. Example: reads of
						// 3000 and then 800 characters give one block of 3800.
						if (nStrLen >= 1500 || m_BlockOffsetList.size() == 0) {
							TextBlock tmpBlk = new TextBlock();
							tmpBlk.m_nFileNum = m_nTempFileCount;
							tmpBlk.m_nStartOffset = startOffset;
							tmpBlk.m_nEndOffset = (int) outFileChannel.size();
							tmpBlk.m_nCharCount = m_nLastBlockLen;
							m_BlockOffsetList.add(tmpBlk);

						} else {
							// 1500글자 미만으로 읽어온 경우는 마지막 블럭에 합쳐준다.
							int nLastBlock = m_BlockOffsetList.size() - 1;
							TextBlock txtBlock = (TextBlock) m_BlockOffsetList
									.get(nLastBlock);
							txtBlock.m_nCharCount += m_nLastBlockLen;
							txtBlock.m_nEndOffset = (int) outFileChannel.size();
							m_nLastBlockLen = txtBlock.m_nCharCount;

							m_BlockOffsetList.set(nLastBlock, txtBlock);
						}
					}
				}
				// An empty file still leaves one empty block so that block 0 can be addressed.
				if (m_BlockOffsetList.size() == 0) {
					TextBlock tmpBlk = new TextBlock();
					m_BlockOffsetList.add(tmpBlk);
				}
				
			inFileChannel.close();
			outFileChannel.close();
	        temp.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (inFileChannel != null)
					inFileChannel.close();
				if (outFileChannel != null)
					outFileChannel.close();
				if (temp != null)
					temp.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns false after an IOException, which is printed.
		return true;
	}

	/**
	 * 텍스트 버퍼 읽기를 cancel 해야 하는지에 대한 Flag값을 설정하는 메소드
	 * @param flag
	 */
	public void setStopFlag(boolean flag){
		m_stopReading.set(flag);
	}
	
	/**
	 * 텍스트 버퍼의 cancel Flag 값을 리턴하는 메소드
	 */
	public AtomicBoolean getStopFlag(){
		return m_stopReading;
	}
	
	/**
	 * 이 값을 true로 설정하면 임시저장을 위한 파일 저장을 한다.
	 * @param flag
	 */
	public void setIsTempSave(boolean flag){
		m_bIsTempSave = flag;
	}
	
	/**
	 * 임시저장 여부를 리턴하는 메소드
	 */
	public boolean isTempSave(){
		return m_bIsTempSave;
	}
	
	/**
	 * 텍스트 버퍼의 내용을 파일로 저장하는 메소드
	 * @param strFileName: 저장할 파일 이름
	 * @param bSave: 파일로 저장할지 여부
	 * @param bDelete: 텍스트 버퍼 임시 파일들을 삭제할지 여부
	 * @return false when the file could not be written
	 */
	public boolean processSave(String strFileName, boolean bSave, boolean bDelete){
		RandomAccessFile out_file = null;
		FileChannel inFileChannel = null;
	    FileChannel outFileChannel = null;
		
		// 버퍼에서 로드한 text를 파일로 저장한다.
		try {
			// 저장하기 전에 텍스트 버퍼 파일이 변경되었다면 저장전에 마지막으로 한번 버퍼의 변경사항을  파일에 저장시켜준다.
			if (bSave) {
				// Pending in-memory edits are written to the buffer files first, or the saved file
				// would miss them.
				if (m_bBufferChanged)
					loadBuffer(m_nLoadingBlock);

				File file = new File(strFileName);
				out_file = new RandomAccessFile(file, "rw");
				outFileChannel = out_file.getChannel();
				outFileChannel.truncate(0);
			    outFileChannel.position(0);
			    
				int offset = 0;
				// 새로만든 파일일땐 임시 저장이 아닌 경우 새로만든 파일이 아닌것으로 처리한다.
				if ((!isTempSave() && isNewFile()))
					setIsNewFile(false);
				
				ByteBuffer buffer = ByteBuffer.allocateDirect(2);
				// Only these two encoding names get a byte order mark. This matches the mark that
				// initBufferFromFile skipped on load.
				if (m_strLoadingEncoding.equals("UTF-16BE")) {
					// 인코딩이 UTF-16BE일 경우 fe ff를 맨처음에 기록해 준다.
					buffer.put((byte)0xfe);
					buffer.put((byte)0xff);
					buffer.flip();
					outFileChannel.write(buffer);
					offset = 2;
				} else if (m_strLoadingEncoding.equals("UTF-16LE")) {
					buffer.put((byte)0xff);
					buffer.put((byte)0xfe);
					buffer.flip();
					outFileChannel.write(buffer);
					offset = 2;
				}
				
				int oldFileNum = -1;
				for (int i = 0; i < m_BlockOffsetList.size(); i++) {
					TextBlock txtBlock = (TextBlock) m_BlockOffsetList.get(i);
					int nStart = txtBlock.m_nStartOffset;
					int nEnd = txtBlock.m_nEndOffset;

					// 블럭이 들어있는 버퍼 파일이 바뀌면 해당 버퍼 파일을 새로 연다.
					if (oldFileNum != txtBlock.m_nFileNum) {
						if (oldFileNum != -1) {
							inFileChannel.close();
						}
						String strTempFileName;
						if (txtBlock.m_nFileNum == 0)
							strTempFileName = PATH_TEXTBUFFER;
						else
							strTempFileName = PATH_TEXTBUFFER + txtBlock.m_nFileNum;
						File bufferFile = new File(strTempFileName);
						inFileChannel = new RandomAccessFile(bufferFile, "rw").getChannel();

						oldFileNum = txtBlock.m_nFileNum;
					}

					int nLen = nEnd - nStart;

					// Copies the byte range of this block to the running offset in the output,
					// which starts after the byte order mark if one was written.
					outFileChannel.transferFrom(inFileChannel.position(nStart), offset, nLen);
					offset += nLen;
				}
				
				outFileChannel.close();
				inFileChannel.close();
				out_file.close();
				
			}

			if (bDelete) {
				String strTempFile = PATH_TEXTBUFFER;
				// 기본 버퍼 파일과 임시버퍼 파일 모두 삭제한다. 
				for (int i = 0; i <= m_nTempFileCount; i++) {
					if (i == 0) {
						strTempFile = PATH_TEXTBUFFER;
					} else {
						strTempFile = PATH_TEXTBUFFER + i;
					}
					new File(strTempFile).delete();
				}
				m_nTempFileCount = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (inFileChannel != null)
					inFileChannel.close();
				if (out_file != null)
					out_file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 텍스트 버퍼의 nBlock번째 블럭을 리턴하는 메소드
	 * 
	 * @param nBlock
	 *            : 얻어 오고자 하는 블럭 번호
	 * @return 인자로 넘어온 블럭 번호에 해당하는 텍스트 블럭을 리턴한다.
	 */
	public String getBlockText(int nBlock) {
		// Loads a window containing nBlock when the buffer is empty or nBlock lies outside the
		// loaded range.
		if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock
				|| m_nBufferBlockEnd < nBlock) {
			// 버퍼에 해당 블럭이 로드되어 있지 않으면 버퍼를 다시 로드한다.
				loadBuffer(nBlock);
		}

		String strBlockText = "";
		int nStart = getBlockOffsetInBuffer(nBlock);
		if (nStart >= 0 && nStart <= m_Buffer.length()) {
			try{
				int nEnd = nStart
						+ ((TextBlock) m_BlockOffsetList.get(nBlock)).m_nCharCount;
				// The block's count may run past the buffer, so the end is clamped to the buffer
				// length.
				if (nEnd > m_Buffer.length()) {
					nEnd = m_Buffer.length();
				}
				if (nEnd - nStart > 0) {
					strBlockText = m_Buffer.substring(nStart, nEnd);
				}
			}catch(IndexOutOfBoundsException e){
				return "";
			}
		}
		return strBlockText;
	}
	
	/**
	 * 텍스트 버퍼의 nBlock번째 블럭을 버퍼에 넣지 않고 파일에서 직접 읽어오는 메소드
	 * 
	 * @param nBlock
	 *            : 얻어 오고자 하는 블럭 번호
	 * @return 인자로 넘어온 블럭 번호에 해당하는 텍스트 블럭을 리턴한다.
	 */
	public String getBlockTextFromFile(int nBlock) {
		String strBlockText = "";
		FileChannel bufferChannel = null;
		RandomAccessFile bufferRaf = null;
		
		try {
			// An index past the last block yields an empty string, and a negative index is treated
			// as 0.
			if (nBlock > m_BlockOffsetList.size() - 1)
				return strBlockText;
			if (nBlock < 0)
				nBlock = 0;
			TextBlock txtBlock = (TextBlock) m_BlockOffsetList.get(nBlock);

			String strTempFileName;
			if (txtBlock.m_nFileNum == 0)
				strTempFileName = PATH_TEXTBUFFER;
			else
				strTempFileName = PATH_TEXTBUFFER + txtBlock.m_nFileNum;
			File bufferFile = new File(strTempFileName);
			
			bufferRaf = new RandomAccessFile(bufferFile, "rw");
			bufferChannel = bufferRaf.getChannel();
			int nStart = txtBlock.m_nStartOffset;
			
			ByteBuffer buffer = ByteBuffer.allocateDirect(txtBlock.m_nEndOffset - nStart);
			
			bufferChannel.position(0);
			// Reads the block's byte range directly at its absolute offset. The decoded string can
			// differ from m_nCharCount if the bytes split a character.
			int read = bufferChannel.read(buffer, nStart);
			byte[] byteArr = new byte[read];
			
			buffer.rewind();
			buffer.get(byteArr);
			
			strBlockText = new String(byteArr, m_strLoadingEncoding);

			bufferChannel.close();
			bufferRaf.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (NegativeArraySizeException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferChannel != null)
					bufferChannel.close();
				if (bufferRaf != null)
					bufferRaf.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return strBlockText;
	}
	
		public void loadBuffer(int nBlock){
			if (nBlock > m_BlockOffsetList.size() - 1)
				return;

			// 버퍼가 변경되었다면 변경된 텍스트를 먼저 파일에 저장한다.
			if (m_bBufferChanged)
				replaceFileBufferM(m_Buffer.toString(), m_nBufferBlockStart, m_nBufferBlockEnd);

			int nBufferBlockStart = nBlock;
			int nBufferBlockEnd = nBlock;
			int nFirstStoreCount = 0;

			TextBlock txtBlock;
			try {
				txtBlock = (TextBlock) m_BlockOffsetList.get(nBlock);
			} catch (Exception e) {
				txtBlock = (TextBlock) m_BlockOffsetList.get(0);
			}
			nFirstStoreCount += txtBlock.m_nCharCount;
			int nBufferBlockCount = 1;

			// 요청한 블럭을 중심으로 앞뒤 블럭을 번갈아 가며 버퍼에 포함시킬 범위를 정한다.
			int nStep = 1;
			boolean bDirection = true;
			// Widens the window around nBlock until it holds at least 21000 characters or every
			// block. The probe order is nBlock-1, nBlock+1, nBlock-2, nBlock+2, and so on, and
			// indices outside the list are skipped.
			while (nFirstStoreCount < 21000) {
				int m = nBlock - nStep;

				if (m >= 0 && m <= m_BlockOffsetList.size() - 1) {
					TextBlock txtBlock1 = (TextBlock) m_BlockOffsetList.get(m);
					nFirstStoreCount += txtBlock1.m_nCharCount;
					nBufferBlockStart = Math.min(m, nBufferBlockStart);
					nBufferBlockEnd = Math.max(m, nBufferBlockEnd);
					nBufferBlockCount++;
				}
				if (bDirection) {
					bDirection = false;
					// Alternates the sign of the step: 1 becomes -1, then -1 becomes 2, then 2
					// becomes -2. This is what makes the probe swing to both sides of the
					// requested block.
					nStep = -nStep;
				} else {
					bDirection = true;
					nStep = -nStep + 1;
				}
				if (nBufferBlockCount >= m_BlockOffsetList.size())
					break;
			}

			// After a flush the block list has been rebuilt by replaceFileBufferM, so the old
			// window offsets no longer hold. The buffer is reloaded from the files in full rather
			// than trimmed.
			if (m_bBufferChanged) {
				// 버퍼가 변경된 경우는 버퍼를 새로 읽어온다.
				m_Buffer.delete(0, m_Buffer.length());
				m_nBufferBlockStart = nBufferBlockStart;
				m_nBufferBlockEnd = nBufferBlockEnd;
				for (int i = nBufferBlockStart; i <= nBufferBlockEnd; i++)
					m_Buffer.append(getBlockTextFromFile(i));
			} else if (nBufferBlockStart == m_nBufferBlockStart && nBufferBlockEnd == m_nBufferBlockEnd) {
				if (m_Buffer.length() == 0) {
					for (int i = nBufferBlockStart; i <= nBufferBlockEnd; i++)
						m_Buffer.append(getBlockTextFromFile(i));
				}
			} else if (nBufferBlockStart <= m_nBufferBlockEnd && nBufferBlockEnd >= m_nBufferBlockStart) {
				// 기존 버퍼의 범위와 겹치는 경우는 달라진 부분만 추가하거나 삭제한다.
				if (nBufferBlockStart < m_nBufferBlockStart) {
					int nPos = 0;
					for (int i = nBufferBlockStart; i < m_nBufferBlockStart; i++) {
						// Each earlier block is inserted after the ones already inserted, so nPos
						// advances by that block's character count to keep the blocks in order.
						m_Buffer.insert(nPos, getBlockTextFromFile(i));
						nPos += getBlockCharCount(i);
					}
				} else if (nBufferBlockStart > m_nBufferBlockStart) {
					int nDel = 0;
					for (int i = m_nBufferBlockStart; i < nBufferBlockStart; i++) {
						nDel += getBlockCharCount(i);
					}
					m_Buffer.delete(0, nDel);
				} else if (m_Buffer.length() == 0) {
					m_Buffer.append(getBlockTextFromFile(nBufferBlockStart));
				}
				m_nBufferBlockStart = nBufferBlockStart;

				if (nBufferBlockEnd < m_nBufferBlockEnd) {
					// Offset in the buffer where the first block past the new end begins;
					// everything from there on is dropped. It is computed before m_nBufferBlockEnd
					// changes, so that block is still counted as loaded.
					int nDelOffset = getBlockOffsetInBuffer(nBufferBlockEnd + 1);
					try {
						m_Buffer.delete(nDelOffset, m_Buffer.length());
					} catch (StringIndexOutOfBoundsException e) {
						int max;
						int min;
						if (nDelOffset > m_Buffer.length()) {
							max = nDelOffset;
							min = m_Buffer.length();
						} else {
							max = m_Buffer.length();
							min = nDelOffset;
						}
						m_Buffer.delete(min, max);
					}
				} else if (nBufferBlockEnd > m_nBufferBlockEnd) {
					for (int i = m_nBufferBlockEnd + 1; i <= nBufferBlockEnd; i++)
						m_Buffer.append(getBlockTextFromFile(i));
				}
				m_nBufferBlockEnd = nBufferBlockEnd;
			} else {
				m_Buffer.delete(0, m_Buffer.length());
				m_nBufferBlockStart = nBufferBlockStart;
				m_nBufferBlockEnd = nBufferBlockEnd;
				for (int i = nBufferBlockStart; i <= nBufferBlockEnd; i++)
					m_Buffer.append(getBlockTextFromFile(i));
			}

			m_nLoadingBlock = nBlock;
			m_nBufferBlockCount = nBufferBlockCount;

			m_nLoadingBufLen = m_Buffer.length();
			m_bBufferChanged = false;
			m_nChangedBlock = -1;
	}
	
		
	public void loadBuffer_old(int nBlock){
		int nFirstStoreCount = 0;
		int nDiffCount = 0;

		// 기존 버퍼에 포함되어 있는 범위 안쪽에 속하는 블럭일 경우는,
		// 버퍼를 변경한다.
		if ((nBlock >= m_nBufferBlockStart - 3)
				&& (m_nBufferBlockEnd + 3 >= nBlock)) {
			nDiffCount = nBlock - m_nLoadingBlock;
			nFirstStoreCount = m_Buffer.length();
			if (nDiffCount > 0) {
				int nDeleteLen = 0;
				for (int i = m_nBufferBlockStart; i < m_nBufferBlockStart
						+ nDiffCount; i++) {
					TextBlock tmpBlock = (TextBlock) m_BlockOffsetList.get(i);
					nDeleteLen += tmpBlock.m_nCharCount;
				}
				nFirstStoreCount -= nDeleteLen;
				m_Buffer.delete(0, nDeleteLen);
			} else if (nDiffCount < 0) {
				int nDelOffet = getBlockOffsetInBuffer(m_nBufferBlockEnd
						- nDiffCount);
				m_Buffer.delete(nDelOffet, m_Buffer.length());
				nFirstStoreCount = nDelOffet;
			}
			m_nBufferBlockCount += nDiffCount;
			m_nBufferBlockStart += nDiffCount;
			m_nBufferBlockEnd += nDiffCount;
		} else {
			m_Buffer.delete(0, m_Buffer.length());
			m_nBufferBlockCount = 0;
			m_nBufferBlockStart = nBlock;
			m_nBufferBlockEnd = nBlock;
		}

		int nStep = 1;
		boolean bDirection = true;
		while (nFirstStoreCount < 21000) {
			int m = nBlock - nStep;

			if (m >= 0 && m <= m_BlockOffsetList.size() - 1) {
				TextBlock txtBlock = (TextBlock) m_BlockOffsetList.get(m);
				nFirstStoreCount += txtBlock.m_nCharCount;
				m_nBufferBlockStart = Math.min(m, m_nBufferBlockStart);
				m_nBufferBlockEnd = Math.max(m, m_nBufferBlockEnd);
				m_nBufferBlockCount++;
			}
			if (bDirection) {
				bDirection = false;
				nStep = -nStep;
			} else {
				bDirection = true;
				nStep = -nStep + 1;
			}
			if (m_nBufferBlockCount >= m_BlockOffsetList.size())
				break;
		}

		for (int i = m_nBufferBlockStart; i <= m_nBufferBlockEnd; i++)
			m_Buffer.append(getBlockTextFromFile(i));
		

		m_nLoadingBlock = nBlock;

		m_nLoadingBufLen = m_Buffer.length();
		m_bBufferChanged = false;
		m_nChangedBlock = -1;
	}

	/**
	 * nBlock 에 해당하는 텍스트 블록 스트링 의 nStartPos번쨰 문자 부터 nEndPos 번째 문자까지에 해당하는 부분 스트링을
	 * 리턴하는 메소드
	 * @param nBlock: 블럭번호
	 * @param nStartPos: 블럭의 문자 스트림으로 보았을때 시작 문자 위치
	 * @param nEndPos: 블럭의 문자 스트림으로 보았을때 끝 문자 위치
	 * @return 인자로 넘어온 블럭 번호에서 시작 위치와 끝 위치에 해당하는 텍스트를 리턴한다.
	 */
	public String getSubBufferText(int nBlock, int nStartPos, int nEndPos) {
		if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock
				|| m_nBufferBlockEnd < nBlock)
			loadBuffer(nBlock);

		String strSubBuffer = "";
		int nBlockOffset = getBlockOffsetInBuffer(nBlock);
		int nStart = nBlockOffset + nStartPos;
		if (nStart <= m_Buffer.length()) {
			int nEnd = nBlockOffset + nEndPos;
			if (nEnd > m_Buffer.length()) {
				nEnd = m_Buffer.length();
			}
			strSubBuffer = m_Buffer.substring(nStart, nEnd);
		}
		return strSubBuffer;
	}

	public void insertMemBuffer(String strText, int nBlock, int nPos) {
		m_bBufferChanged = true;
		m_nChangedBlock = nBlock;
		int nStartPos = getBlockOffsetInBuffer(nBlock) + nPos;
		m_Buffer.insert(nStartPos, strText);
		
		// 버퍼에 글자를 추가하였으므로 그 블럭의 글자 갯수 정보도 업데이트 해 준다.
		try{
			((TextBlock) m_BlockOffsetList.get(nBlock)).m_nCharCount += strText
				.length();
		}catch(IndexOutOfBoundsException e){
			return;
		}
		// Once the buffer has grown or shrunk by 3000 characters or more since it was loaded,
		// loadBuffer flushes the edits to the files and rebuilds the window.
		if (getBufferChangedLen() >= 3000) {
			loadBuffer(nBlock);
		}
	}

	public void replaceMemBuffer(String strText, int nBlock, int nStartPos,
			int nEndPos) {
		m_bBufferChanged = true;
		m_nChangedBlock = nBlock;
		int nBlockOffset = getBlockOffsetInBuffer(nBlock);
		m_Buffer.replace(nBlockOffset + nStartPos, nBlockOffset + nEndPos,
				strText);
		
		if(m_BlockOffsetList.size() == 0){
			TextBlock tb = new TextBlock();
			m_BlockOffsetList.add(tb);
		}

		int nBlockLen;
		try{
			nBlockLen = ((TextBlock) m_BlockOffsetList.get(nBlock)).m_nCharCount;
			nBlockLen += strText.length() - (nEndPos - nStartPos);
				
			((TextBlock) m_BlockOffsetList.get(nBlock)).m_nCharCount = nBlockLen;
		}catch(IndexOutOfBoundsException e){
			return;
		}
		if (getBufferChangedLen() >= 3000) {
			loadBuffer(nBlock);
		}
	}

	/**
	 * 텍스트 버퍼를 새로운 텍스트로 변경하기 위한 메소드 현재의 블럭개수가 8개 미만인 경우는 replaceFileBuffer메소드를
	 * 이용해서 텍스트 버퍼의 블럭을 변경하고, 블럭개수가 8개 이상의 경우는 replaceFileBuffer2 메소드를 이용해서 텍스트
	 * 버퍼를 변경한다.
	 * 
	 * @param strText
	 *            : 새로 입력되는 텍스트
	 * @param nStartBlock
	 *            : 새로 텍스트가 입력되어 블럭이 변경되기 시작하는 시작 블럭번호
	 * @param nEndBlock
	 *            : 새로 텍스트가 입력되어 블럭이 변경되기 끝나는 끝 블럭번호
	 */
	public void replaceFileBufferM(String strText, int nStartBlock, int nEndBlock) {
		// With at most 7 blocks, the whole buffer file is rewritten and re-chunked from
		// nStartBlock. With more blocks, the new text goes to a fresh numbered temp file and only
		// the affected blocks in the list are replaced, so the rest of the file is not copied.
		if (m_BlockOffsetList.size() <= 7) {
			// 원래의 블럭개수가 8개 미만인경우 기존대로 처리
			replaceFileBuffer(strText, nStartBlock, nEndBlock);
		} else {
			// 원래의 블럭개수가 8개 이상인경우 새로운 방식의 알고리즘을 이용해서 처리
			replaceFileBuffer2(strText, nStartBlock, nEndBlock);
		}
	}

	/**
	 * 텍스트 버퍼에서 블럭을 새로운 텍스트로 변경하는 메소드
	 * 
	 * @param strText
	 *            : 새로 입력된 텍스트
	 * @param nStartBlock
	 *            : 멀티텍스트 선택 영역에서 선택된 영역의 첫번째 블럭번호
	 * @param nEndBlock
	 *            : 멀티텍스트 선택 영역에서 선택된 영역의 마지막 블럭번호
	 */
	public void replaceFileBuffer(String strText, int nStartBlock, int nEndBlock) {
		RandomAccessFile bufferRaf = null;
		RandomAccessFile tempBufferRaf = null;
		FileChannel bufferChannel = null;
		FileChannel tempBufferChannel = null;
		
		try {
			File bufferFile = new File(TEConstant.Path.PATH_TEXTBUFFER);
			File tempBufferFile = new File(TEConstant.Path.PATH_TEXTBUFFER_TEMP);

			bufferRaf = new RandomAccessFile(bufferFile, "rw");
			tempBufferRaf = new RandomAccessFile(tempBufferFile, "rw");
			bufferChannel = bufferRaf.getChannel();
			tempBufferChannel = tempBufferRaf.getChannel();

			TextBlock txtBlock;
			
			try{
				txtBlock = (TextBlock) m_BlockOffsetList.get(nStartBlock);
			}catch(IndexOutOfBoundsException e){
				return;
			}
			int nBufferStartOffset = txtBlock.m_nStartOffset;
			int nBufferEndOffset;

			if (nEndBlock >= m_BlockOffsetList.size()){
				nBufferEndOffset = (int) bufferChannel.size();
			} else {
				// 마지막 블록이 변경이 되었다면 변경된 마지막 블록 다음블록의 시작 offset이 변경된 마지막 블록의 end offset
				// 이 된다.
				TextBlock txtBlock1 = (TextBlock) m_BlockOffsetList.get(nEndBlock);
						
				nBufferEndOffset = txtBlock1.m_nEndOffset;
			}

			// 변경된 범위 뒤쪽의 내용을 임시 버퍼 파일로 옮겨 놓는다.
			long offset = nBufferEndOffset;
			try{
				bufferChannel.transferTo(offset, bufferChannel.size() - nBufferEndOffset,
						tempBufferChannel);
			}catch(Exception e){
				bufferChannel.close();
				bufferRaf.close();
				tempBufferChannel.close();
				tempBufferRaf.close();
				return;
			}

			bufferChannel.truncate(nBufferStartOffset);
			bufferChannel.position(nBufferStartOffset);

			ByteBuffer buffer = ByteBuffer
					.allocateDirect(strText.getBytes(m_strLoadingEncoding).length);
			buffer.put(strText.getBytes(m_strLoadingEncoding));

			buffer.flip();
			bufferChannel.write(buffer);
			
			// Appends the saved tail back after the newly written text, so the file again holds
			// everything from nStartBlock to the end.
			bufferChannel.transferFrom(tempBufferChannel.position(0), bufferChannel.size(), tempBufferChannel.size());
			
			ByteBuffer inBuffer = ByteBuffer.allocateDirect(12000);
			int read = 0;
			// Re-chunking starts at the byte offset of nStartBlock, read before those blocks are
			// removed from the list. Blocks before it keep their offsets.
			int nOffset = ((TextBlock) m_BlockOffsetList.get(nStartBlock)).m_nStartOffset;
			bufferChannel.position(nOffset);
			// 블럭 리스트를 다시 생성해준다.
			for (int i = m_BlockOffsetList.size() - 1; i >= nStartBlock; i--) {
				m_BlockOffsetList.remove(i);
			}
			m_nTotalTextLen = 0;
			while (read >= 0) {
				inBuffer.rewind();
				read = bufferChannel.read(inBuffer);
				if (read < 0)
					break;

				byte[] byteArr = new byte[read];

				inBuffer.rewind();
				inBuffer.get(byteArr);
				String strRead = new String(byteArr, m_strLoadingEncoding);
				inBuffer.clear();

				int nStrLen = strRead.length();
				if (nStrLen > 3000) {
					String strTempEncode = strRead.substring(0, 3000);
					byte[] byteArrEncode = strTempEncode.getBytes(m_strLoadingEncoding);

					if (m_BlockOffsetList.size() > 0) {
						nOffset = ((TextBlock) m_BlockOffsetList.get(m_BlockOffsetList.size() - 1)).m_nEndOffset;
					} else
						nOffset = 0;

					TextBlock tmpBlk = new TextBlock();
					tmpBlk.m_nStartOffset = nOffset;
					tmpBlk.m_nEndOffset = nOffset + byteArrEncode.length;
					// Every rebuilt block is tagged with the current temp file count, and they all
					// describe bytes of the main buffer file. This holds because this path is used
					// only while the list has at most 7 blocks.
					tmpBlk.m_nFileNum = m_nTempFileCount;
					tmpBlk.m_nCharCount = 3000;
					m_BlockOffsetList.add(tmpBlk);

					// Like the initial load, moves past the first 3000 characters' bytes so the
					// rest of this read is decoded again.
					bufferChannel.position(tmpBlk.m_nEndOffset);

					m_nTotalTextLen += 3000;
				} else {
					m_nLastBlockLen = strRead.length();
					if (m_BlockOffsetList.size() > 0) {
						nOffset = ((TextBlock) m_BlockOffsetList.get(m_BlockOffsetList.size() - 1)).m_nEndOffset;
					} else
						nOffset = 0;

					TextBlock tmpBlk = new TextBlock();
					tmpBlk.m_nStartOffset = nOffset;
					tmpBlk.m_nEndOffset = nOffset + read;
					tmpBlk.m_nFileNum = m_nTempFileCount;
					tmpBlk.m_nCharCount = m_nLastBlockLen;
					m_BlockOffsetList.add(tmpBlk);

					m_nTotalTextLen += m_nLastBlockLen;
				}
			}

			if (m_BlockOffsetList.size() == 0) {
				TextBlock tmpBlk = new TextBlock();
				m_BlockOffsetList.add(tmpBlk);
			}
			bufferChannel.close();
			tempBufferChannel.close();
			bufferRaf.close();
			tempBufferRaf.close();
			new File(TEConstant.Path.PATH_TEXTBUFFER_TEMP).delete();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferRaf != null)
					bufferRaf.close();
				if (tempBufferRaf != null)
					tempBufferRaf.close();
				if (tempBufferChannel != null)
					tempBufferChannel.close();
				if (bufferChannel != null)
					bufferChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 텍스트 버퍼에서 블럭을 새로운 텍스트로 변경하는 메소드, replaceFileBuffer1메소드와의 차이점이라면,
	 * replaceFileBuffer1가 한개의 블록을 변경하고 다른 한개의 블럭과 merge하여 본래 텍스트 버퍼에 업데이트하는 식이라며,
	 * replaceFileBuffer2메소드는 입력된 텍스트를 새로운 임시 버퍼 파일에 기록하고 블럭 정보를 새로 생성하는 방식이다.
	 * 
	 * @param strText
	 *            : 새로 입력된 텍스트
	 * @param nStartBlock
	 *            : 멀티텍스트 선택 영역에서 선택된 영역의 첫번째 블럭번호
	 * @param nEndBlock
	 *            : 멀티텍스트 선택 영역에서 선택된 영역의 마지막 블럭번호
	 */
	public void replaceFileBuffer2(String strText, int nStartBlock, int nEndBlock) {
		RandomAccessFile tempBufferRaf = null;
		FileChannel tempBufferChannel = null;
		
		try {
			int nLength = strText.length();
			// 새로 입력된 텍스트를 3000글자 단위로 나눈 블럭의 개수
			int nCount = nLength / 3000;
			int nMod = nLength % 3000;
			
			if(nMod > 0 && nMod < 1500){
				// 나머지가 1500 미만인 경우 블럭의 개수를 1 줄여서
				// 나머지가 앞의 3000글자와 합쳐져 마지막 블럭이 되도록 한다.
				nCount--;
			}
			
			// 변경된 범위의 기존 블럭들을 리스트에서 제거한다.
			for (int i = nStartBlock; i <= nEndBlock; i++) {
				// Removes at the same index each time, because each removal shifts the following
				// blocks down into nStartBlock.
				try{
					m_BlockOffsetList.remove(nStartBlock);
				}catch(IndexOutOfBoundsException e){
					break;
				}
			}

			// Each call writes to a new numbered temp file. Blocks that still point to older files
			// stay valid, and processSave reads each block from the file named by its m_nFileNum.
			m_nTempFileCount++;
			// 입력된 텍스트를 버퍼에 저장하기 위한 임시 버퍼파일을 생성하고 이 파일에 기록해 나가기 위한 Random access 변수를 만든다.
			File tempBufferFile = new File(PATH_TEXTBUFFER + m_nTempFileCount);
			tempBufferRaf = new RandomAccessFile(tempBufferFile, "rw");
			tempBufferChannel = tempBufferRaf.getChannel();

			int nOffset = 0;

			// 입력된 텍스트를 3000글자씩 나눠서 처리해 나감
			int i;
			int nStartPos = 0;
			int nEndPos = 0;
			int byteLen = 0;
			TextBlock txtBlock;
			for (i = nStartBlock; i < nStartBlock + nCount; i++) {
				nStartPos = (i - nStartBlock) * 3000;
				nEndPos = nStartPos + 3000;
				String strTemp = strText.substring(nStartPos, nEndPos);
				byteLen = strTemp.getBytes(m_strLoadingEncoding).length;

				txtBlock = new TextBlock(m_nTempFileCount, nOffset, nOffset + byteLen,
						3000);
				m_BlockOffsetList.add(i, txtBlock);

				ByteBuffer buffer = ByteBuffer
						.allocateDirect(byteLen);
				buffer.put((strTemp.getBytes(m_strLoadingEncoding)));

				buffer.flip();
				tempBufferChannel.write(buffer);
				tempBufferChannel.position(txtBlock.m_nEndOffset);
				nOffset = txtBlock.m_nEndOffset;
			}
			// 입력된 텍스트 중 나머지 텍스트를 처리해 준다.
			if (nMod != 0) {
				// Starts where the last full block ended (0 if there was none). When a short
				// remainder was merged, this last block runs to the end of the text and can be up
				// to 4499 characters.
				nStartPos = nEndPos;
				nEndPos = strText.length();
				String strTemp = strText.substring(nStartPos, nEndPos);
				byteLen = strTemp.getBytes(m_strLoadingEncoding).length;
				// 버퍼에 처리된 텍스트를 기록해 나가면서, 기록된 텍스트에 대한 텍스트 정보를 처리해 준다.
				txtBlock = new TextBlock(m_nTempFileCount, nOffset, nOffset + byteLen,
						strTemp.length());
				// i is left at nStartBlock + nCount by the loop, which is the slot right after the
				// full blocks.
				m_BlockOffsetList.add(i, txtBlock);

				ByteBuffer buffer = ByteBuffer
						.allocateDirect(byteLen);
				buffer.put((strTemp.getBytes(m_strLoadingEncoding)));

				buffer.flip();
				tempBufferChannel.write(buffer);
			}
			
			tempBufferChannel.close();
			tempBufferRaf.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (tempBufferChannel != null)
					tempBufferChannel.close();
				if (tempBufferRaf != null)
					tempBufferRaf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void replaceFileBuffer1(String strText, int nStartBlock, int nEndBlock) {
		// Works only on m_nChangedBlock. The size change is measured as the buffer length
		// difference since loading.
		int nStartOffset = getBlockOffsetInBuffer(m_nChangedBlock);
		TextBlock changeBlock = (TextBlock) m_BlockOffsetList.get(m_nChangedBlock);

		int nChangeSize = m_Buffer.length() - m_nLoadingBufLen;
		int nChangedSize = changeBlock.m_nCharCount + nChangeSize;
		int nEndOffset = nStartOffset + nChangedSize;
		String strChangedText = strText.substring(nStartOffset, nEndOffset);

		// Sizes of 4500 or more are always split in two. Sizes of 0 or less remove the block.
		// Other sizes are merged with a neighbour when checkMergeBlock finds one.
		if (Math.abs(nChangedSize) >= 4500) {
			// 블럭 사이즈가 4500 이상이라면 무조건 블럭을 2개로 나눈다.
			processBlockChange(m_nChangedBlock, strChangedText, true);
		} else {
			if (nChangedSize <= 0) {
				// 변경된 후의 사이즈가 0 이하라면 텍스트 블럭을 지워버린다.
				m_BlockOffsetList.remove(m_nChangedBlock);
			} else {
				int nMergeBlock = checkMergeBlock(m_nChangedBlock, nChangedSize);
				if (nMergeBlock >= 0) {
					if (nChangedSize + getBlockCharCount(nMergeBlock) >= 4500) {
						// 양쪽 블럭이 merge 될 경우 사이즈가 4500이 넘는 경우는
						// 합쳐진 텍스트를 3000글자와 나머지로 나눠서 처리한다.
						String strTemp = getBlockTextFromFile(nMergeBlock);

						if (m_nChangedBlock > nMergeBlock)
							strChangedText = strTemp + strChangedText;
						else
							strChangedText = strChangedText + strTemp;

						processBlockMerge(m_nChangedBlock, strChangedText, true,
								nMergeBlock);
					} else {
						processBlockMerge(m_nChangedBlock, strChangedText, false,
								nMergeBlock);
					}
				} else {
					processBlockChange(m_nChangedBlock, strChangedText, false);
				}
			}
		}
	}

	public void processBlockMerge(int nChangeBlock, String strText,
			boolean bNewCreate, int nMergeBlock) {
		RandomAccessFile tempBufferRaf = null;
		FileChannel tempBufferChannel = null;
		try {
			m_nTempFileCount++;
			File tempBufferFile = new File(PATH_TEXTBUFFER + m_nTempFileCount);
			tempBufferRaf = new RandomAccessFile(tempBufferFile, "rw");
			tempBufferChannel = tempBufferRaf.getChannel();

			int nBlock, nBlockLen;

			if (nChangeBlock < nMergeBlock)
				nBlock = nChangeBlock;
			else
				nBlock = nMergeBlock;

			if (bNewCreate)
				nBlockLen = 3000;
			else
				nBlockLen = strText.length();

			// Merge block remove
			m_BlockOffsetList.remove(nBlock + 1);
			m_BlockOffsetList.remove(nBlock);

			// With bNewCreate, the merged text is split into a first block of exactly 3000
			// characters and a second block holding the rest, both in one new temp file.
			String strTemp = strText.substring(0, nBlockLen);
			int byteLen = strTemp.getBytes(m_strLoadingEncoding).length;

			TextBlock txtBlock = new TextBlock(m_nTempFileCount, 0, byteLen, nBlockLen);
			m_BlockOffsetList.add(nBlock, txtBlock);

			ByteBuffer buffer = ByteBuffer
					.allocateDirect(byteLen);
			buffer.put((strTemp.getBytes(m_strLoadingEncoding)));

			buffer.flip();
			tempBufferChannel.write(buffer);
			tempBufferChannel.position(txtBlock.m_nEndOffset);

			if (bNewCreate) {
				strTemp = strText.substring(nBlockLen, strText.length());
				byteLen = strTemp.getBytes(m_strLoadingEncoding).length;

				TextBlock txtBlock1 = new TextBlock(m_nTempFileCount,
						txtBlock.m_nEndOffset, txtBlock.m_nEndOffset + byteLen,
						strTemp.length());
				m_BlockOffsetList.add(nBlock + 1, txtBlock1);

				ByteBuffer buffer1 = ByteBuffer
						.allocateDirect(byteLen);
				buffer1.put((strTemp.getBytes(m_strLoadingEncoding)));

				buffer1.flip();
				tempBufferChannel.write(buffer1);
			}
			tempBufferChannel.close();
			tempBufferRaf.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (tempBufferRaf != null)
					tempBufferRaf.close();
				if (tempBufferChannel != null)
					tempBufferChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void processBlockChange(int nBlock, String strText, boolean bNewCreate) {
		FileChannel tempBufferChannel = null;
		RandomAccessFile tempBufferRaf = null;
		try {
			m_nTempFileCount++;
			File tempBufferFile = new File(PATH_TEXTBUFFER + m_nTempFileCount);
			tempBufferRaf = new RandomAccessFile(tempBufferFile, "rw");
			tempBufferChannel = tempBufferRaf.getChannel();

			int nBlockLen;
			if (bNewCreate)
				nBlockLen = 3000;
			else
				nBlockLen = strText.length();

			String strTemp = strText.substring(0, nBlockLen);
			int byteLen = strTemp.getBytes(m_strLoadingEncoding).length;

			TextBlock txtBlock = new TextBlock(m_nTempFileCount, 0, byteLen, nBlockLen);
			// 블럭을 리스트에서 지우고 새로운 블럭 정보를 추가한다.
			m_BlockOffsetList.remove(nBlock);
			m_BlockOffsetList.add(nBlock, txtBlock);

			ByteBuffer buffer = ByteBuffer
					.allocateDirect(byteLen);
			buffer.put((strTemp.getBytes(m_strLoadingEncoding)));

			buffer.flip();
			tempBufferChannel.write(buffer);
			tempBufferChannel.position(txtBlock.m_nEndOffset);

			if (bNewCreate) {
				strTemp = strText.substring(nBlockLen, strText.length());
				byteLen = strTemp.getBytes(m_strLoadingEncoding).length;

				TextBlock txtBlock1 = new TextBlock(m_nTempFileCount,
						txtBlock.m_nEndOffset, txtBlock.m_nEndOffset + byteLen,
						strTemp.length());
				m_BlockOffsetList.add(nBlock + 1, txtBlock1);

				ByteBuffer buffer1 = ByteBuffer
						.allocateDirect(byteLen);
				buffer1.put((strTemp.getBytes(m_strLoadingEncoding)));
				buffer1.flip();
				tempBufferChannel.write(buffer1);
			}
			tempBufferChannel.close();
			tempBufferRaf.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (tempBufferRaf != null)
					tempBufferRaf.close();
				if (tempBufferChannel != null)
					tempBufferChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 텍스트 버퍼에서 한개의 블럭의 텍스트가 변경되었을때, 주위 블럭과의 merge여부를 검사하고, merge 가능한 블럭 번호를
	 * 리턴하는 메소드
	 * 
	 * @param nChangedBlock
	 *            : 변경된 블럭 번호
	 * @param nChangedSize
	 *            : 변경된 블럭의 사이즈
	 * @return merge가능한 블럭 번호를 리턴한다.
	 */
	public int checkMergeBlock(int nChangedBlock, int nChangedSize) {
		boolean bMerge = false;
		int nCase = 0;

		int nMergeBlock = -1;

		if (nChangedBlock > 0 && nChangedBlock < m_BlockOffsetList.size() - 1) {
			// 변경된 블럭이 양 끝쪽 블럭이 아니라면 양옆의 블럭과 merge 되는지 검사해 준다.
			nCase = 0;
			// A merge is accepted when the combined size stays under 4500, and the left neighbour
			// is tried first. Example: a 1000-character block whose left neighbour has 3000
			// characters merges left (4000).
			if (getBlockCharCount(nChangedBlock - 1) + nChangedSize < 4500) {
				bMerge = true;
				nMergeBlock = nChangedBlock - 1;
			}
			int nMergeBlockSize = getBlockCharCount(nChangedBlock + 1) + nChangedSize;
			if (bMerge == false && nMergeBlockSize < 4500) {
				bMerge = true;
				nMergeBlock = nChangedBlock + 1;
			}
		} else if (nChangedBlock == 0) {
			// 변경된 블럭이 가장 첫번째 블럭일때, 오른쪽 블럭과 merge 가능한지 검사해 준다.
			nCase = 1;
			if (getBlockCharCount(nChangedBlock + 1) + nChangedSize < 4500) {
				bMerge = true;
				nMergeBlock = nChangedBlock + 1;
			}
		} else {
			// 변경된 블럭이 가장 마지막 블럭일때, 왼쪽 블럭과 merge 가능한지 검사해 준다.
			nCase = 2;
			if (getBlockCharCount(nChangedBlock - 1) + nChangedSize < 4500) {
				bMerge = true;
				nMergeBlock = nChangedBlock - 1;
			}
		}

		// A block under 1500 characters that found no neighbour under the limit is still merged
		// with one neighbour, so tiny blocks do not remain. The combined size can then exceed
		// 4500.
		if (bMerge == false && nChangedSize < 1500
				&& m_BlockOffsetList.size() > 1) {
			// 위에서 merge할 블럭을 찾지 못했지만 사이즈가 1500보다 작은 경우는 옆 블럭과 합쳐서
			// 블럭을 처리하도록 한다.
			switch (nCase) {
			case 0:
			case 2:// 변경된 블럭이 마지막 블럭일때는 무조건 왼쪽 블럭과 merge 시키면 된다.
				nMergeBlock = nChangedBlock - 1;
				break;
			case 1:
				// 변경된 블럭이 첫번째 블럭일때는 무조건 오른쪽 블럭과 merge 시키면 된다.
				nMergeBlock = nChangedBlock + 1;
				break;
			}
		}
		return nMergeBlock;
	}
	
	/**
	 * 텍스트 버퍼를 변경하는 메소드, 인자로 넘어온값의 nBlock에 해당되는 블럭의 nStartPos~nEndPos 길이의 글자를 삭제한다.
	 * 
	 * @param nBlock
	 *            : 삭제할 블럭번호
	 * @param nStartPos
	 *            : 삭제할 블럭의 시작 문자열 위치
	 * @param nEndPos
	 *            : 삭제할 블럭의 마지막 문자열 위치
	 */
	public void deleteMemBuffer(int nBlock, int nStartPos, int nEndPos) {
		m_bBufferChanged = true;

		int nBlockOffset = getBlockOffsetInBuffer(nBlock);
		int nBlockChar = getBlockCharCount(nBlock);
		
		m_Buffer.delete(nBlockOffset + nStartPos, nBlockOffset + nEndPos);

		// 버퍼에서 글자를 지웠으므로 그 블럭의 글자 갯수 정보도 업데이트 해 준다.
		try{
			// The delete range is relative to nBlock but may run into the next block. Characters
			// past nBlock's count are taken from nBlock + 1.
			if (nStartPos >= nBlockChar) {
				int nBlockLen = ((TextBlock) m_BlockOffsetList.get(nBlock + 1)).m_nCharCount;
				nBlockLen -= (nEndPos - nStartPos);
				((TextBlock) m_BlockOffsetList.get(nBlock + 1)).m_nCharCount = nBlockLen;
			} else if (nEndPos <= nBlockChar) {
				int nBlockLen = ((TextBlock) m_BlockOffsetList.get(nBlock)).m_nCharCount;
				nBlockLen -= (nEndPos - nStartPos);
				((TextBlock) m_BlockOffsetList.get(nBlock)).m_nCharCount = nBlockLen;
			} else {
				int nBlockLen = ((TextBlock) m_BlockOffsetList.get(nBlock)).m_nCharCount;
				nBlockLen -= (nBlockChar - nStartPos);
				((TextBlock) m_BlockOffsetList.get(nBlock)).m_nCharCount = nBlockLen;

				int nBlockLen1 = ((TextBlock) m_BlockOffsetList.get(nBlock + 1)).m_nCharCount;
				nBlockLen1 -= (nEndPos - nBlockChar);
				((TextBlock) m_BlockOffsetList.get(nBlock + 1)).m_nCharCount = nBlockLen1;
			}
		}catch(IndexOutOfBoundsException e){
			return;
		}

		
		if (getBufferChangedLen() >= 3000) {
			loadBuffer(nBlock);
		}
	}
	/**
	 * 현재 텍스트 버퍼의 블럭 개수를 리턴하는 메소드 
	 */
	public int getBlockCount(){
		return m_BlockOffsetList.size();
	}

	/**
	 * 텍스트 버퍼에서 사용하는 인코딩을 변경하는 메소드
	 * @param strEncoding: 변경하고자 하는 인코딩이름
	 */
	public void setLoadingEncoding(String strEncoding) {
		m_strLoadingEncoding = strEncoding;
	}

	/**
	 * 현재 텍스트 문서중에서 마지막 블럭의 길이를 리턴하는 메소드 
	 * @param bBuffer: 버퍼의 변경사항을 저장하기 위해 함수를 부를 것인지를 구분하는 플래그 
	 * @return 마지막 블럭의 길이를 리턴함 
	 */
	public int getLastBlockLen(boolean bBuffer) {
		// Flushes pending edits through loadBuffer when asked, so the last block's count reflects
		// them.
		if (m_bBufferChanged && bBuffer) {
			// 버퍼가 변경되었다면 변경된 텍스트를 파일에 저장한다.
			loadBuffer(m_nLoadingBlock);
		}
		TextBlock txtBlock = (TextBlock) m_BlockOffsetList.get(m_BlockOffsetList
				.size() - 1);
		int nLastBlockLen = txtBlock.m_nCharCount;
		m_nLastBlockLen = nLastBlockLen;
		return m_nLastBlockLen;
	}

	/**
	 * 버퍼가 변경되었는지 여부를 리턴하는 메소드
	 */
	public boolean getBufferChanged() {
		return m_bBufferChanged;
	}

	/**
	 * 버퍼가 변경된 길이를 리턴하는 메소드
	 * @return 버퍼의 변경된 길이 리턴
	 */
	public int getBufferChangedLen() {
		// Example: loaded at 21000 characters and now 24100 gives 3100, which reaches the flush
		// threshold used by the edit methods.
		return Math.abs(m_Buffer.length() - m_nLoadingBufLen);
	}

	/**
	 * 새로만든 파일인지 여부를 설정하는 메소드
	 * @param flag
	 */
	public void setIsNewFile(boolean flag) {
		m_bIsNewFile = flag;
	}

	/**
	 * 현재 오픈된 파일이 새로만든 문서인지에 대해서 여부를 리턴하는 메소드
	 * @return 새로만든 문서이면 true, 아니면 false 리턴
	 */
	public boolean isNewFile() {
		return m_bIsNewFile;
	}

	/**
	 * 현재 오픈된 파일의 길이를 리턴하는 메소드 
	 * @param bBuffer: 버퍼를 강제로 변경시켜서 파일에 버퍼변경사항을 기록해야 하는 지를 구별하기 위함 
	 */
	public int getTotalTextLen(boolean bBuffer) {
		boolean bBufferChanged = m_bBufferChanged;
		if (m_bBufferChanged && bBuffer) {
			// 버퍼가 변경되었다면 변경된 텍스트를 파일에 저장한다.
			loadBuffer(m_nLoadingBlock);

		}
		// The sum is recomputed only when the buffer had been changed, because the edit methods
		// update the per-block counts but not m_nTotalTextLen.
		if (bBufferChanged) {
			m_nTotalTextLen = 0;
			for (int i = 0; i < m_BlockOffsetList.size(); i++) {
				TextBlock txtBlock = (TextBlock) m_BlockOffsetList.get(i);
				m_nTotalTextLen += txtBlock.m_nCharCount;
			}
		}
		return m_nTotalTextLen;
	}

	/**
	 * 문서 전체에서의 문자 Offset값을 입력 받아서 그 오프셋에 해당되는 블럭번호를 리턴하는 메소드
	 * @param nOffset: 문서 전체에서의 문자 Offset값
	 * @return 입력받은 Offset에 해당되는 블럭인덱스를 리턴함
	 */
	public int getBlockIndexFromOffset(int nOffset) {
		int nBlock = 0;

		int nSubTotal = 0;

		for (int i = 0; i < m_BlockOffsetList.size(); i++) {
			TextBlock txtBlock = (TextBlock) m_BlockOffsetList.get(i);
			nSubTotal += txtBlock.m_nCharCount;
			// An offset that falls exactly on a boundary maps to the earlier block. Example: with
			// blocks of 3000 and 3000, offset 3000 gives block 0. An offset past the total gives
			// 0.
			if (nOffset <= nSubTotal) {
				nBlock = i;
				break;
			}
		}

		return nBlock;
	}
	/**
	 * 문서 전체에서의 문자 Offset값을 입력 받아서 그에 해당되는 블럭 안에서의 Offset값을 리턴하는 메소드
	 * @param nOffset: 문서 전체에서의 문자 Offset값
	 * @return 입력받은 Offset에 해당되는 블럭 안에서의 Offset값을 리턴함 
	 */
	public int getBlockOffsetFromOffset(int nOffset) {
		int nBlockOffset = 0;
		
		for (int i = 0; i < m_BlockOffsetList.size(); i++) {
			TextBlock txtBlock = (TextBlock) m_BlockOffsetList.get(i);		
			// Uses the same boundary rule as getBlockIndexFromOffset, so offset 3000 in that
			// example gives 3000 within block 0. An offset past the total gives 0.
			if (nOffset <= txtBlock.m_nCharCount){
				nBlockOffset = nOffset;
				break;
			}
			nOffset -= txtBlock.m_nCharCount;
		}

		return nBlockOffset;
	}

	/**
	 * 텍스트 버퍼에 포함된 블럭의 총 길이를 계산하여 인자로 넘어온 블럭의 시작 offset값을 리턴하는 메소드
	 * @param nBlock: 블럭 번호
	 * @return 버퍼의 맨 앞부터 설정된 블럭의 시작 Offset값을 리턴함, 버퍼에 없는 블럭이면 0을 리턴함 
	 */
	public int getBlockOffsetInBuffer(int nBlock) {
		int nStart = 0;
		// A block outside the loaded window yields 0, the same value as the first loaded block.
		// Callers load the block first.
		if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock){
			return nStart;
		}
		for (int i = m_nBufferBlockStart; i < nBlock; i++) {
			TextBlock txtBlock;
			try{
				txtBlock = (TextBlock) m_BlockOffsetList.get(i);
			}catch(IndexOutOfBoundsException e){
				return nStart;
			}
			nStart += txtBlock.m_nCharCount;
		}
		return nStart;
	}

	/**
	 * 문서의 모든 블럭의 길이를 계산하여 인자로 넘어온 블럭의 시작 offset값을 리턴하는 메소드
	 * @param nBlock: 블럭 번호
	 * @return 문서의 맨 앞부터 설정된 블럭의 시작 Offset값을 리턴함 
	 */
	public int getBlockOffsetInFile(int nBlock) {
		int nStart = 0;

		for (int i = 0; i < nBlock; i++) {
			TextBlock txtBlock;
			try{
				txtBlock = (TextBlock) m_BlockOffsetList.get(i);
			}catch(IndexOutOfBoundsException e){
				return nStart;
			}
			nStart += txtBlock.m_nCharCount;
		}
		return nStart;
	}
	/**
	 * 텍스트 버퍼의 nBlock번째 블럭에 들어있는 글자의 개수를 리턴하는 메소드
	 * @param nBlock: 글자의 개수를 요구하는 블럭번호 
	 * @return nBlock번째에 해당하는 블럭이 포함하고 있는 글자의 개수, 없는 블럭이면 -1을 리턴함.
	 */
	public int getBlockCharCount(int nBlock) {
		int nCharCount;

		if (m_BlockOffsetList.isEmpty() == true || nBlock >= m_BlockOffsetList.size()
				|| nBlock < 0) {
			nCharCount = -1;
		} else {
			TextBlock txtBlock = (TextBlock) m_BlockOffsetList.get(nBlock);
			nCharCount = txtBlock.m_nCharCount;
		}
		return nCharCount;
	}
	
	/**
	 * 현재 문서를 오픈하면서 만들어낸 텍스트 버퍼 임시 파일의 개수를 리턴하는 메소드
	 */
	public int getTempFileCount(){
		return m_nTempFileCount;
	}
	/**
	 * 현재 로딩되어 있는 텍스트 버퍼의 블럭번호 시작번째 값을 리턴하는 메소드
	 */
	public int getBufferBlockStart(){
		return m_nBufferBlockStart;
	}
	/**
	 * 현재 로딩되어 있는 텍스트 버퍼의 블럭번호 마지막 번째 값을 리턴하는 메소드
	 */
	public int getBufferBlockEnd(){
		return m_nBufferBlockEnd;
	}
}
