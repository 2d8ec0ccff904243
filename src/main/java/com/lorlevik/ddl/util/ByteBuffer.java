package com.lorlevik.ddl.util;

/**
 * A class to handle byte arrays.  This class provides an alternative
 * to the somewhat expensive {@link java.io.ByteArrayOutputStream} class.  
 * 
 * The object allows the creation of byte arrays assembled dynamically.  
 * Extra space is always allocated, adding spaces in discrete chunks.  
 * This provide a fast read/write operation at the expense of space.
 */
public class ByteBuffer {

	// Allocated storage
	private byte	buffer[];
	/*  Used length of the buffer.
	 * Must be <= to the size of the allocated buffer 
	 */
	private int		len = 0;
	/**
	 * Growth step in bytes. It changes only through a positive constructor argument, a larger
	 * array passed to byteBuffer, or briefly inside append.
	 */
	private int		increment = 4096;
	
	public ByteBuffer() {
		this( 0 );
	}

	/**
	 * @param increment Size to be added to the buffer size when allocating space.
	 * If &lt;=0 the existing (default value) buffer increment is kept.
	 */
	public ByteBuffer( int increment ) {
		if ( increment > 0 ) {
			this.increment = increment;
		}
		
		try {
			// Allocates the first array of increment bytes, so buffer is never null after
			// construction.
			remakeBuffer();
		}
		catch ( Exception xcp ) {
			// ignored
		};
	}
	
	/**
	 * How much free space in the current allocation remains.  
	 * May be zero.
	 */
	public int capacity() {
		return buffer.length - len;
	}

	/**
	 * The used length of the buffer.
	 */
	public int length() {
		return len;
	}


	/**
	 * Allocate a new internal buffer, larger by the current increment,
	 * and copy the used bytes of the old buffer into it.  This also serves
	 * initialization, where no space is yet allocated.
	 */
	private void remakeBuffer() {
		int bufferSize = buffer == null? 0: buffer.length;
		byte oldBuffer[] = buffer;
		// Grows by one increment only; with the default, the size runs 4096, 8192, 12288, and so
		// on.
		buffer = new byte[bufferSize + increment];
		if ( oldBuffer != null ) {
			try {
				// Only the used len bytes are carried over; anything past len is dropped.
				System.arraycopy( oldBuffer, 0, buffer, 0, len );
			}
			catch ( ArrayStoreException xcp ) {
				// We should never see this exception.
				// Pass over it in production code.
			}
		}	
	}

	/**
	 * Discard bytes from the end of the buffer.
	 * @param count Number of bytes to be discarded from the buffer.
	 * If 0 then nothing happens.
	 * @throws ArrayIndexOutOfBoundsException If <code>count</code> 
	 * is greater than the buffer length.
	 */
	public void shrink( int count ) throws ArrayIndexOutOfBoundsException  {
		if ( count > len ) {
			throw new ArrayIndexOutOfBoundsException( "Request to shrink a " 
													   + len + " bytes buffer by " + count );
		}
		else {
			// Only the length drops; the bytes stay allocated and are overwritten by the next
			// append.
			len -= count;
		}
	}

	/**
	 * Append an array of bytes to the internal array.
	 * @param b Array to copy.
	 * @param offset Start position in the given array - the place of the first byte to be copied.
	 * @param length Number of bytes to copy, cannot be negative or extend past the array length.
	 */
	public void append( byte b[], int offset, int length ) {
		int freeSpace = buffer == null? 0: buffer.length - len;
		if ( length > freeSpace ) {
			int oldIncrement = increment;
			// When one increment cannot cover the shortfall, the increment becomes length for this
			// one reallocation. For example, with 100 bytes free and increment 4096, appending
			// 5000 grows the array by 5000, not 4096, and the old increment is restored after.
			if ( length > freeSpace + increment ) {
				// Require a data increment large enough to hold the new bytes.
			 	increment = length;
			}

			remakeBuffer();
			increment = oldIncrement;
		}
		
		// With a null array the space is still reserved: len grows by length and those bytes keep
		// their current contents.
		if ( b != null ) {
			try {
				System.arraycopy( b, offset, this.buffer, this.len, length );
			}
			catch ( ArrayStoreException xcp ) {
				// We should never see this exception.
				// Pass over it in production code.
			}
		}
		
		len += length;
	}

	public void append( byte b[] ) {
		// A null array throws NullPointerException here, before append's null check.
		append( b, 0, b.length );
	}
	
	/**
	 * Add a single byte to the buffer.
	 */
	public void append( byte b ) {
		byte x[] = new byte[1];
		x[0] = b;
		try {
			append( x );
		}
		catch ( Exception xcp ) {
			// This catch should never happen.
		}
	}

	/**
	 * Append a byte array to the current contents, and raise the allocation
	 * increment to the array length if that is larger.
	 */
	public void byteBuffer( byte[] b ) {
		append( b );
		// The increment is raised only after the append, so it applies from the next growth on.
		if ( b != null && increment < b.length ) {
			increment = b.length;
		}
	}


	
	/** Return a copy of a portion of the buffer byte array.
	 *  Only a portion of the array [from, upto) is copied;
	 * Note that, as usual, the first 'from' elements are skipped (zero
	 * offset) and 'upto' is the first element not copied.
	 * @throws ArrayIndexOutOfBoundsException If 'from' is greater than 'upto',
	 * or if 'from' or 'upto' is outside the array boundaries.
	 */
	public byte[] getArray( int from, int upto ) throws ArrayIndexOutOfBoundsException {
		if ( upto < from ) {
			throw new ArrayIndexOutOfBoundsException( "Invalid limits to copy: " + upto + " < " + from );
		}
		else if ( from < 0 ) {
			throw new ArrayIndexOutOfBoundsException( "Negative index: " + from );
		}
		else {
			// upto is bounded by the allocated array, enforced by arraycopy, not by length().
			byte b[] = new byte[upto - from];
			try {
				System.arraycopy( this.buffer, from, b, 0, upto - from );
			}
			catch ( ArrayStoreException xcp ) {
				// We should never see this exception.
				b = null;
			}
			return b;
		}
	}
	

	/** Return a copy of the byte array buffer.
	 *  The array is copied up to the used length.
	 */
	public byte[] getArray() {
		try {
			// Copies exactly len bytes; an empty buffer gives a zero-length array.
			return getArray( 0, len );
		}
		catch ( Exception xcp ) {
			return null;
		}
	}


}// ByteBuffer
