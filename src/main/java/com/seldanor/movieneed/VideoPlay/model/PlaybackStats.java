package com.seldanor.movieneed.VideoPlay.model;

public class PlaybackStats {

    private String url = null;
    private long count = 0;
    private long bytes = 0;
    private String tag;

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public long getBytes() {
        return bytes;
    }

    public long getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void increment(){
        count++;
    }

    public void addBytes(long newBytes){
        bytes += newBytes;
    }

    /**
     * Equality depends on url alone, and two null urls count as equal. count, bytes and tag are
     * ignored, and subclass instances pass the type check.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null ||
                !PlaybackStats.class.isAssignableFrom(obj.getClass())){
            return false;
        }

        PlaybackStats stats = (PlaybackStats)obj;
        if(url!=null)
            return url.equals(stats.url);
        else if(stats.url!=null)
            return false;

        return true;
    }

    /** Follows equals: from url alone. */
    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
