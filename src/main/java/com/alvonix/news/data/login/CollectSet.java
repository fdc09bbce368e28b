/*
 * Response wrapper for collection records: errno and errmsg plus an array of CollectItem under the
 * data key. Each CollectItem turns itself into a Collect through one of three converters, for
 * fetch, init and push. All three copy the same fields, turn the isAdvertisement and isDate ints
 * into booleans, and store modified as the anchor. They differ in status: fetch and init set 9,
 * while push keeps the server value. A non-empty extra marks a server-side error for that item,
 * and every converter then returns null, so callers must skip null results.
 */
package com.alvonix.news.data.login;

import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;
import com.alvonix.news.data.Collect;

import java.io.Serializable;

public class CollectSet implements Serializable{

    /**
     * errno and errmsg are stored as received; nothing in this class checks them before data is
     * read.
     */
    private int errno;
    private String errmsg;
    /**
     * Names the data key explicitly. The array stays null when the key is absent, so getData() can
     * return null.
     */
    @JSONField(name = "data")
    private CollectItem[] data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public CollectItem[] getData() {
        return data;
    }

    public void setData(CollectItem[] data) {
        this.data = data;
    }

    /**
     * One collection record as sent by the server; fields keep Java defaults (0 or null) for any
     * keys the payload lacks.
     */
    public static class CollectItem implements Serializable {

        /**
         * Server modification stamp; every converter copies it into the Collect anchor.
         */
        private long modified;
        /**
         * A non-null, non-empty value means this item failed on the server; null or "" means
         * success.
         */
        private String extra;
        private int status;
        /**
         * The converters read 0 as false and any other value, such as 1 or -1, as true.
         */
        private int isAdvertisement;
        private int isDate;

        public long getModified() {
            return modified;
        }

        public void setModified(long modified) {
            this.modified = modified;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsAdvertisement() {
            return isAdvertisement;
        }

        public void setIsAdvertisement(int isAdvertisement) {
            this.isAdvertisement = isAdvertisement;
        }

        public int getIsDate() {
            return isDate;
        }

        public void setIsDate(int isDate) {
            this.isDate = isDate;
        }

        private String articleUrl;
        private String uid;
        private String source;
        private String image;
        private long collect_time;
        private int id;
        private int cid;
        private String title;

        public String getArticleUrl() {
            return articleUrl;
        }

        public void setArticleUrl(String articleUrl) {
            this.articleUrl = articleUrl;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public long getCollect_time() {
            return collect_time;
        }

        public void setCollect_time(long collect_time) {
            this.collect_time = collect_time;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
        /**
         * Builds a Collect for a fetch result. It copies the fields first, then extra decides:
         * empty or null gives status 9 and the object is returned; otherwise one generic line is
         * logged and null comes back. Example: extra "" yields a Collect with status 9 and anchor
         * equal to modified, while extra "delErr" yields null.
         */
        public Collect web2CollectforFetch() {
            Collect collect = null;
            collect = new Collect();
            collect.setId(id);
            collect.setCid(cid);
            collect.setSource(source);
            collect.setImage(image);
            collect.setCollect_time(collect_time);
            collect.setAdvertisement(!(isAdvertisement==0));
            collect.setDate(!(isDate==0));
            collect.setAnchor(modified);
            collect.setTitle(title);
            collect.setArticleUrl(articleUrl);
            collect.setUid(uid);
            // equalsIgnoreCase("") is true only for the empty string, so after the null guard this
            // is a plain non-empty check.
            if(getExtra() != null && !getExtra().equalsIgnoreCase("")){
                Log.e("TAG",  "communication to server with error, neglect it ");
                collect = null;
            }else{
                collect.setStatus(9); // 初始化status=9
            }

            return collect;
        }
        /**
         * Builds a Collect for an initial load. Status is set to 9 before extra is checked, and a
         * non-empty extra logs a message chosen by its error code before null is returned.
         */
        public Collect web2CollectforInit() {
            Collect collect = null;
            collect = new Collect();
            collect.setId(id);
            collect.setCid(cid);
            collect.setSource(source);
            collect.setImage(image);
            collect.setCollect_time(collect_time);
            collect.setAdvertisement(!(isAdvertisement==0));
            collect.setDate(!(isDate==0));
            collect.setAnchor(modified);
            collect.setTitle(title);
            collect.setArticleUrl(articleUrl);
            collect.setStatus(9); // 初始化status=9
            collect.setUid(uid);
            if(getExtra() != null && !getExtra().equalsIgnoreCase("")){
                Log.e("TAG",  "communication to server with error, neglect it " + getExtra());
                // Reached only after the null check above, since switching on a null String would
                // throw NullPointerException. Unknown codes fall to default and are logged with
                // the raw extra.
                switch (getExtra()){
                    case "statusErr":
                        Log.e("TAG", "客户端请求状态不为0,-1,1");
                        break;
                    case "delErr":
                        Log.e("TAG", "删除时客户端anchor大于服务端modified");
                        break;
                    case "server":
                        Log.e("TAG", "同步时服务端数据较新，客户端需更新");
                        break;
                    case "anchorErr":
                        Log.e("TAG", "插入收藏时anchor不为0");
                        break;
                    default:
                        Log.e("TAG", "fetch请求失败，服务器返回extras" + getExtra());
                        break;
                }
                collect = null;
            }

            return collect;
        }
        /**
         * Builds a Collect for a push result and keeps the server status instead of forcing 9.
         * Error handling matches web2CollectforInit, so an item with extra "anchorErr" returns
         * null after logging.
         */
        public Collect web2CollectforPush() {
            Collect collect = null;
            collect = new Collect();
            collect.setId(id);
            collect.setCid(cid);
            collect.setSource(source);
            collect.setImage(image);
            collect.setCollect_time(collect_time);
            collect.setAdvertisement(!(isAdvertisement==0));
            collect.setDate(!(isDate==0));
            collect.setAnchor(modified);
            collect.setTitle(title);
            collect.setArticleUrl(articleUrl);
            collect.setStatus(status);
            collect.setUid(uid);
            if(getExtra() != null && !getExtra().equalsIgnoreCase("")){
                Log.e("TAG",  "communication to server with error, neglect it " + getExtra());
                switch (getExtra()){
                    case "statusErr":
                        Log.e("TAG", "客户端请求状态不为0,-1,1");
                        break;
                    case "delErr":
                        Log.e("TAG", "删除时客户端anchor大于服务端modified");
                        break;
                    case "server":
                        Log.e("TAG", "同步时服务端数据较新，客户端需更新");
                        break;
                    case "anchorErr":
                        Log.e("TAG", "插入收藏时anchor不为0");
                        break;
                    default:
                        Log.e("TAG", "fetch请求失败，服务器返回extras" + getExtra());
                        break;
                }
                collect = null;
            }

            return collect;
        }

        @Override
        public String toString() {
            // Labels modified as anchor, matching the converters, and prints both flags as their
            // raw ints.
            return "CollectItem{" +
                    "id='" + id + '\'' +
                    ", cid=" + cid +
                    ", anchor='" + modified + '\'' +
                    ", extra='" + extra + '\'' +
                    ", title='" + title + '\'' +
                    ", articleUrl='" + articleUrl + '\'' +
                    ", status='" + status + '\'' +
                    ", source='" + source + '\'' +
                    ", image='" + image + '\'' +
                    ", collect_time=" + collect_time +
                    ", uid=" + uid +
                    ", advertisement=" + isAdvertisement +
                    ", date=" + isDate +
                    '}';
        }
    }
}
