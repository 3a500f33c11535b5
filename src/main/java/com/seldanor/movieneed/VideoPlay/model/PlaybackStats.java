package com.seldanor.movieneed.VideoPlay.model;

public class PlaybackStats {

    private String path = null;
    private long count = 0;
    private long bytes = 0;
    private String name;

    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }

    public long getBytes() {
        return bytes;
    }

    public long getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void increment(){
        count++;
    }

    public void addBytes(long newBytes){
        bytes += newBytes;
    }

    /**
     * Equality depends on path alone, and two null paths count as equal. count, bytes and name are
     * ignored, and subclass instances pass the type check.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null ||
                !PlaybackStats.class.isAssignableFrom(obj.getClass())){
            return false;
        }

        PlaybackStats stats = (PlaybackStats)obj;
        if(path!=null)
            return path.equals(stats.path);
        else if(stats.path!=null)
            return false;

        return true;
    }

    /** Follows equals: from path alone. */
    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
