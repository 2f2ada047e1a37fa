/*
 * Holds a serializable snapshot of statement pool figures: the constructor copies six values into
 * private fields, and the getters return them unchanged, since no method changes them afterwards.
 */
package com.sap.sql.jdbc.monitor;

import java.io.Serializable;

public class StatementPoolInfo implements Serializable
{
    private int capacity;
    private int stmtCnt;
    private int usedStmtCnt;
    private long requests;
    private long hits;
    private int maxHashBucketSize;
    
    /**
     * Several parameters share a type, so swapped arguments compile silently; nothing checks how
     * the values relate, such as hits against requests.
     */
    public StatementPoolInfo(int capacity, int statementCount, int usedStatementCount, long statementRequests, long statementHits, int maxHashBucketSize)
    {
        this.capacity = capacity;
        stmtCnt = statementCount;
        usedStmtCnt = usedStatementCount;
        // Requests and hits are kept as long, unlike the int counts.
        requests = statementRequests;
        hits = statementHits;
        this.maxHashBucketSize = maxHashBucketSize;
    }
    
    public int getCapacity()
    {
        return capacity;
    }
    
    public int getStatementCount()
    {
        return stmtCnt;
    }
    
    public int getUsedStatementCount()
    {
        return usedStmtCnt;
    }
    
    public long getRequests()
    {
        return requests;
    }
    
    public long getHits()
    {
        return hits;
    }
    
    public int getMaxHashBucketSize()
    {
        return maxHashBucketSize;
    }
}
