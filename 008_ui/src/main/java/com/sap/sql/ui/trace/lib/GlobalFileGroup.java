package com.sap.sql.ui.trace.lib;

/**
 * <p><code>GlobalFileGroup</code></p>
 * Wraps the info of a <code>FileGroup</code> together with
 * the cluster node it belongs to.
 */
public class GlobalFileGroup {
    
    
    private String clusterNode ;
    private String prefix;
    private String id ;
    
    private FileGroup.Info fgInfo;
    
    
    /**  
     * <p><code>GlobalFileGroup</code></p>
     * The id is built from the prefix and the cluster node.
     */
    public GlobalFileGroup(String clusterNode, FileGroup.Info fgInfo) {
        this.clusterNode = clusterNode;
        this.prefix = fgInfo.getPrefix();
        this.fgInfo = fgInfo;
        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        sb.append("?");
        sb.append(this.clusterNode);   
        this.id = sb.toString();
    }
    /**
     * Returns the clusterNode.
     * @return String
     */
    public String getClusterNode() {
        return clusterNode;
    }


    /**
     * Returns the fgInfo.
     * @return Info
     */
    public FileGroup.Info getFgInfo() {
        return fgInfo;
    }


    /**
     * Returns the prefix.
     * @return String
     */
    public String getPrefix() {
        return prefix;
    }


    public String getId() {
        return id;
    }


}
