package com.callano.arab_3;

/**
 * One comment as stored under Comment_post/<key>/comment. The timestamp is the posting time in
 * milliseconds.
 */
public class Comment {
    private String content, uid, uimg, uname;
    private Long timestamp;

    public Comment() {
    }

    public Comment(String content, String uid, String uimg, String uname) {
        this.content = content;
        this.uid = uid;
        this.uimg = uimg;
        this.uname = uname;
        this.timestamp = System.currentTimeMillis();
    }

    public String getContent() {
        return content;
    }

    public String getUimg() {
        return uimg;
    }

    public String getUname() {
        return uname;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
