package com.privenex.polarisoffice5.zip;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;

/**
 * Reads a whole zip file and hands it on with its traditional PKWARE (ZipCrypto) entries
 * decrypted, so that ZipInputStream or ZipArchiveInputStream read them as plain entries: each
 * local header loses its encryption flag and the 12-byte encryption header, a data descriptor
 * after the data is dropped (or, when only the descriptor holds the sizes, handed on with the
 * compressed size less the encryption header), and everything from the central directory on
 * passes unchanged.
 * 
 * Errors are IOExceptions whose message UnzipProgressHandler reads:
 * "NOT_ENC" when the first entry holding data is not encrypted, "data error" when the password
 * does not match an encrypted entry.
 */
public class UnzipDecryptInputStream extends InputStream
{
	private static final int LOCAL_HEADER		= 0x04034b50;
	private static final int CENTRAL_HEADER		= 0x02014b50;
	private static final int DATA_DESCRIPTOR	= 0x08074b50;
	/**
	 * Table for the reflected CRC-32 polynomial 0xedb88320. The ZipCrypto key update runs on it
	 * one byte at a time.
	 */
	private static final int[] CRC_TABLE		= new int[256];
	
	static
	{
		for (int n = 0; n < 256; n++)
		{
			int c = n;
			for (int k = 0; k < 8; k++)
				c = ((c & 1) != 0) ? (0xedb88320 ^ (c >>> 1)) : (c >>> 1);
			CRC_TABLE[n] = c;
		}
	}
	
	private PushbackInputStream m_oIn;
	private byte[] m_password;
	
	private byte[] m_header = new byte[0];	// header bytes still to hand on
	private int m_nHeaderPos = 0;
	private long m_nDataLeft = 0;			// data bytes of the current entry still to hand on
	private boolean m_bSizeUnknown = false;	// the current entry's size is only in its data descriptor
	private long m_nDataRead = 0;			// data bytes of that entry read so far
	private boolean m_bDecrypt = false;		// the current entry is encrypted
	private boolean m_bDescriptor = false;	// a data descriptor follows the current entry's data
	private boolean m_bEncFound = false;	// an encrypted entry has been met
	private boolean m_bPassAll = false;		// the central directory is reached
	private int m_nKey0, m_nKey1, m_nKey2;
	
	public UnzipDecryptInputStream(InputStream in, String password)
	{
		// isDescriptorAhead unreads a whole 16-byte descriptor, so the pushback buffer must hold
		// at least 16 bytes or unread fails.
		m_oIn = new PushbackInputStream(in, 16);
		// A null password is taken as the empty one and is used as its UTF-8 bytes.
		m_password = (password == null ? "" : password).getBytes(Charset.forName("UTF-8"));
	}
	
	@Override
	public int read() throws IOException
	{
		while (true)
		{
			if (m_nHeaderPos < m_header.length)
				return m_header[m_nHeaderPos++] & 0xff;
			
			if (m_bPassAll)
				return m_oIn.read();
			
			if (m_nDataLeft > 0)
			{
				int b = m_oIn.read();
				if (b < 0)
					return -1;
				m_nDataLeft--;
				return m_bDecrypt ? decryptByte(b) : b;
			}
			
			if (m_bSizeUnknown)
			{
				// Every byte is checked against the descriptor first, so data of unknown size is
				// handed on one byte at a time.
				if (!isDescriptorAhead())
				{
					int b = m_oIn.read();
					if (b < 0)
						return -1;
					m_nDataRead++;
					return m_bDecrypt ? decryptByte(b) : b;
				}
				
				m_bSizeUnknown = false;
				m_header = new byte[16];
				m_nHeaderPos = 0;
				readFully(m_header, 0, 16);
				// The descriptor's compressed size counts the 12-byte encryption header, which is
				// not handed on. A size of 112 becomes 100.
				if (m_bDecrypt)
					putInt(m_header, 8, getInt(m_header, 8) - 12);
				continue;
			}
			
			// The next header is read only after the entry's data and descriptor are passed.
			skipDescriptor();
			if (!nextHeader())
				return -1;
		}
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0)
			return 0;
		
		// Headers, and data that ends only at its descriptor, are handed on byte by byte; other
		// data goes in blocks up to the end of the entry.
		if (m_nHeaderPos < m_header.length || (!m_bPassAll && m_nDataLeft <= 0))
		{
			int c = read();
			if (c < 0)
				return -1;
			b[off] = (byte)c;
			return 1;
		}
		
		if (m_bPassAll)
			return m_oIn.read(b, off, len);
		
		// This never reads past the entry's end, so the next header is not decrypted. The cast
		// holds because the value is at most len.
		int n = m_oIn.read(b, off, (int)Math.min(len, m_nDataLeft));
		if (n > 0)
		{
			m_nDataLeft -= n;
			if (m_bDecrypt)
			{
				// The keys change with every byte, so each byte must be decrypted exactly once and
				// in stream order.
				for (int i = off; i < off + n; i++)
					b[i] = (byte)decryptByte(b[i] & 0xff);
			}
		}
		return n;
	}
	
	@Override
	public void close() throws IOException
	{
		m_oIn.close();
	}
	
	/**
	 * Reads the next local header into m_header, changed for the plain entry. While no encrypted
	 * entry has been met, empty entries (folders) are read past up to the first entry holding
	 * data, which decides whether the archive is encrypted. false at the end of the input.
	 */
	private boolean nextHeader() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		while (true)
		{
			byte[] h = new byte[30];
			int n = readFully(h, 0, 4);
			// Anything but a local header, such as the central directory or the end of input,
			// switches to passing through. The bytes already read are kept in out.
			if (n < 4 || getInt(h, 0) != LOCAL_HEADER)
			{
				out.write(h, 0, n);
				m_bPassAll = true;
				break;
			}
			if (readFully(h, 4, 26) < 26)
				throw new EOFException();
			
			// Name and extra lengths are unsigned 16-bit, so this is at most 131070 bytes.
			byte[] nameExtra = new byte[getShort(h, 26) + getShort(h, 28)];
			if (readFully(nameExtra, 0, nameExtra.length) < nameExtra.length)
				throw new EOFException();
			
			int flags = getShort(h, 6);
			long csize = getInt(h, 18) & 0xffffffffL;
			boolean bEncrypted = (flags & 1) != 0;
			boolean bDescriptor = (flags & 8) != 0;
			// With a data descriptor and no size in the header, the entry is empty when its
			// descriptor or the next header follows at once; otherwise its data ends at its
			// descriptor.
			boolean bSizeUnknown = bDescriptor && csize == 0 && !isEmptyAhead();
			boolean bHasData = csize > 0 || bSizeUnknown;
			
			// This applies only before the first encrypted entry. Plain entries after it pass as
			// they are.
			if (!bEncrypted && bHasData && !m_bEncFound)
				throw new IOException("NOT_ENC");
			// A stored entry must have its size in the header for the zip readers.
			if (bSizeUnknown && getShort(h, 8) == 0)
				throw new IOException("entry size unknown");
			
			if (bEncrypted)
			{
				m_bEncFound = true;
				// Consumes the 12-byte encryption header and leaves the keys ready for the first
				// data byte.
				checkPassword(h, bDescriptor);
				// A header size of 112 leaves 100 data bytes.
				if (!bSizeUnknown)
					csize -= 12;
			}
			
			// The plain entry has no encryption flag, and no data descriptor when the header
			// holds its size.
			putShort(h, 6, flags & (bSizeUnknown ? ~1 : ~9));
			putInt(h, 18, (int)csize);
			out.write(h, 0, h.length);
			out.write(nameExtra, 0, nameExtra.length);
			
			m_nDataLeft = bSizeUnknown ? 0 : csize;
			m_bSizeUnknown = bSizeUnknown;
			// Starts at 12 because the descriptor's compressed size counts the encryption header
			// that checkPassword has read.
			m_nDataRead = bEncrypted ? 12 : 0;
			m_bDecrypt = bEncrypted;
			m_bDescriptor = bDescriptor && !bSizeUnknown;
			
			// Empty entries before the first encrypted one are collected in out and handed on
			// together with the header that decides.
			if (bHasData || m_bEncFound)
				break;
			skipDescriptor();
		}
		
		m_header = out.toByteArray();
		m_nHeaderPos = 0;
		return m_header.length > 0;
	}
	
	/**
	 * Decrypts the 12-byte encryption header with the password. Its last byte must be the high
	 * byte of the CRC, or of the file time when the entry has a data descriptor.
	 */
	private void checkPassword(byte[] h, boolean bDescriptor) throws IOException
	{
		// Fixed ZipCrypto starting keys, which the password bytes then update.
		m_nKey0 = 0x12345678;
		m_nKey1 = 0x23456789;
		m_nKey2 = 0x34567890;
		for (int i = 0; i < m_password.length; i++)
			updateKeys(m_password[i] & 0xff);
		
		byte[] head = new byte[12];
		if (readFully(head, 0, 12) < 12)
			throw new EOFException();
		
		int last = 0;
		for (int i = 0; i < 12; i++)
			last = decryptByte(head[i] & 0xff);
		
		// Offset 10 is the file time and 14 is the CRC, both little-endian, so these are their
		// high bytes.
		int check = bDescriptor ? (getShort(h, 10) >> 8) : (getInt(h, 14) >>> 24);
		if (last != (check & 0xff))
			throw new IOException("data error");
	}
	
	private int decryptByte(int c)
	{
		int temp = (m_nKey2 | 2) & 0xffff;
		// The key byte comes from key2 alone. The keys are then updated with the plain byte, not
		// the cipher byte.
		int p = c ^ (((temp * (temp ^ 1)) >>> 8) & 0xff);
		updateKeys(p);
		return p;
	}
	
	private void updateKeys(int c)
	{
		m_nKey0 = crc32(m_nKey0, c);
		// int arithmetic wraps modulo 2^32, which this update relies on.
		m_nKey1 = (m_nKey1 + (m_nKey0 & 0xff)) * 134775813 + 1;
		m_nKey2 = crc32(m_nKey2, m_nKey1 >>> 24);
	}
	
	private static int crc32(int crc, int c)
	{
		return CRC_TABLE[(crc ^ c) & 0xff] ^ (crc >>> 8);
	}
	
	/**
	 * Skips the data descriptor after the current entry's data; its signature is optional.
	 */
	private void skipDescriptor() throws IOException
	{
		if (!m_bDescriptor)
			return;
		m_bDescriptor = false;
		
		int sig = peekInt();
		// A descriptor with its signature is 16 bytes (signature, CRC, two sizes) and 12 without
		// it. A header right after the data means there is no descriptor.
		if (sig == DATA_DESCRIPTOR)
			skipFully(16);
		else if (sig != LOCAL_HEADER && sig != CENTRAL_HEADER)
			skipFully(12);
	}
	
	/**
	 * True at the data descriptor that ends an entry of unknown size: its signature, then a
	 * compressed size equal to the bytes read since the entry's header.
	 */
	private boolean isDescriptorAhead() throws IOException
	{
		if (peekInt() != DATA_DESCRIPTOR)
			return false;
		
		byte[] b = new byte[16];
		int n = readFully(b, 0, 16);
		m_oIn.unread(b, 0, n);
		// Matching the size as well keeps data bytes that look like a signature from ending the
		// entry early.
		return n == 16 && (getInt(b, 8) & 0xffffffffL) == m_nDataRead;
	}
	
	private boolean isEmptyAhead() throws IOException
	{
		int sig = peekInt();
		return sig == DATA_DESCRIPTOR || sig == LOCAL_HEADER || sig == CENTRAL_HEADER || sig == 0;
	}
	
	private int peekInt() throws IOException
	{
		byte[] b = new byte[4];
		int n = readFully(b, 0, 4);
		m_oIn.unread(b, 0, n);
		// Returns -1 when fewer than 4 bytes remain. Whatever was read is pushed back either way.
		return (n < 4) ? -1 : getInt(b, 0);
	}
	
	private void skipFully(int n) throws IOException
	{
		byte[] b = new byte[n];
		readFully(b, 0, n);
	}
	
	/**
	 * Returns fewer than len bytes only at the end of input. Callers decide whether that is an
	 * error.
	 */
	private int readFully(byte[] b, int off, int len) throws IOException
	{
		int total = 0;
		while (total < len)
		{
			int n = m_oIn.read(b, off + total, len - total);
			if (n < 0)
				break;
			total += n;
		}
		return total;
	}
	
	private static int getShort(byte[] b, int off)
	{
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8);
	}
	
	private static int getInt(byte[] b, int off)
	{
		// Little-endian, as zip stores all its numbers.
		return getShort(b, off) | (getShort(b, off + 2) << 16);
	}
	
	private static void putShort(byte[] b, int off, int v)
	{
		b[off] = (byte)v;
		b[off + 1] = (byte)(v >> 8);
	}
	
	private static void putInt(byte[] b, int off, int v)
	{
		putShort(b, off, v);
		putShort(b, off + 2, v >> 16);
	}
}
