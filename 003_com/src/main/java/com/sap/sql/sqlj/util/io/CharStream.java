package com.sap.sql.sqlj.util.io;

/**
 * The character stream the generated token managers read: characters with their line and
 * column, the image of the current token, and backing up of characters read ahead.
 */
public interface CharStream
{
    char readChar() throws java.io.IOException;

    int getColumn();

    int getLine();

    int getEndColumn();

    int getEndLine();

    int getBeginColumn();

    int getBeginLine();

    /**
     * Steps back over amount characters already read, so that they are read again.
     */
    void backup(int amount);

    /**
     * Starts a new token; GetImage then gives that token's text.
     */
    char BeginToken() throws java.io.IOException;

    String GetImage();

    char[] GetSuffix(int len);

    void Done();
}
