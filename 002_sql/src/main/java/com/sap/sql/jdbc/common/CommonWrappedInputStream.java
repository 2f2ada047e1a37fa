package com.sap.sql.jdbc.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream wrapper whose close() only acts once. After it is closed, read, available, skip
 * and reset throw IOException, while mark and markSupported still go to the wrapped stream.
 */
class CommonWrappedInputStream extends InputStream {
  private final InputStream wrappedStream;

  private boolean isClosed = false;

  CommonWrappedInputStream(InputStream aWrappedStream) {
    this.wrappedStream = aWrappedStream;
  }

  /**
   * @see java.io.InputStream
   * @return see java.io.InputStream
   * @throws IOException
   *           see java.io.InputStream
   */
  public int read() throws IOException {
    if(isClosed) {
      throw new IOException("stream has been closed");
    }

    return wrappedStream.read();
  }

  /**
   * @see java.io.InputStream
   * @return see java.io.InputStream
   * @throws IOException
   *           see java.io.InputStream
   */
  public int available() throws IOException {
    if(isClosed) {
      throw new IOException("stream has been closed");
    }

    return wrappedStream.available();
  }

  /**
   * @see java.io.InputStream
   * @throws IOException
   *           see java.io.InputStream
   */
  public void close() throws IOException {
    // A second close does nothing, so closing the wrapped stream twice cannot happen.
    if(isClosed) {
      return;
    }

    isClosed = true;
    wrappedStream.close();
  }

  /**
   * @see java.io.InputStream
   * @see java.io.InputStream#mark(int)
   * @param readlimit
   *          see java.io.InputStream.mark(int)
   */
  public synchronized void mark(int readlimit) {
    wrappedStream.mark(readlimit);
  }

  /**
   * @see java.io.InputStream
   * @return see java.io.InputStream
   */
  public boolean markSupported() {
    return wrappedStream.markSupported();
  }

  /**
   * @see java.io.InputStream
   * @param b
   *          see java.io.InputStream.read(byte[],int,int)
   * @param off
   *          see java.io.InputStream.read(byte[],int,int)
   * @param len
   *          see java.io.InputStream.read(byte[],int,int)
   * @return see java.io.InputStream
   * @throws IOException
   *           see java.io.InputStream
   */
  public int read(byte[] b, int off, int len) throws IOException {
    if(isClosed) {
      throw new IOException("stream has been closed");
    }

    return wrappedStream.read(b, off, len);
  }

  /**
   * @see java.io.InputStream
   * @param b
   *          see java.io.InputStream.read(byte[])
   * @return see java.io.InputStream
   * @throws IOException
   *           see java.io.InputStream
   */
  public int read(byte[] b) throws IOException {
    if(isClosed) {
      throw new IOException("stream has been closed");
    }

    return wrappedStream.read(b);
  }

  /**
   * @see java.io.InputStream
   * @throws IOException
   *           see java.io.InputStream
   */
  public synchronized void reset() throws IOException {
    if(isClosed) {
      throw new IOException("stream has been closed");
    }

    wrappedStream.reset();
  }

  /**
   * @see java.io.InputStream
   * @param n
   *          see java.io.InputStream.skip(long)
   * @return see java.io.InputStream
   * @throws IOException
   *           see java.io.InputStream
   */
  public long skip(long n) throws IOException {
    if(isClosed) {
      throw new IOException("stream has been closed");
    }

    return wrappedStream.skip(n);
  }
}
