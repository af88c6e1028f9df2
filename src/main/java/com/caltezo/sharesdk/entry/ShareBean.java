/*
 * Builds a share payload from one title, body, link and image URL/path, copying them into a
 * separate section for each platform under that platform's own field names. QQZone extends
 * QQFriend and Telegram extends Twitter, so one loop fills each pair. Some sections leave inputs
 * out: the timeline section has no body, and facebook has no title.
 */
package com.caltezo.sharesdk.entry;

/**
 * What is shared, with one section per platform, each filled from the same title, text, link
 * and image. type picks how the platforms use them ("normal", "image", "local_image",
 * "local_image_remote_text").
 */
public class ShareBean {
    /**
     * Stored exactly as given; nothing here checks it against the listed values.
     */
    public String type;
    public AppMessageBean appMessage;
    public TimelineBean timeline;
    public QQFriend qqFriend;
    public QQZone qqZone;
    public WeiBo weibo;
    public Facebook facebook;
    public Twitter twitter;
    public Telegram telegram;

    public ShareBean(String title, String body, String linkUrl, String imageUrl, String imagePath, String type) {
        this.type = type;
        appMessage = new AppMessageBean();
        appMessage.title = title;
        // For app messages the body goes into desc, while facebook and weibo put it into text and
        // shareDesc.
        appMessage.desc = body;
        appMessage.link = linkUrl;
        appMessage.imgUrl = imageUrl;
        appMessage.imagePath = imagePath;
        timeline = new TimelineBean();
        timeline.title = title;
        timeline.link = linkUrl;
        timeline.imgUrl = imageUrl;
        timeline.imagePath = imagePath;
        qqFriend = new QQFriend();
        qqZone = new QQZone();
        for (QQFriend qq : new QQFriend[]{qqFriend, qqZone}) {
            qq.title = title;
            qq.summary = body;
            qq.targetUrl = linkUrl;
            qq.imageUrl = imageUrl;
            qq.imagePath = imagePath;
        }
        weibo = new WeiBo();
        weibo.shareTitle = title;
        weibo.shareDesc = body;
        weibo.shareUrl = linkUrl;
        weibo.thumb = imageUrl;
        weibo.imagePath = imagePath;
        facebook = new Facebook();
        facebook.text = body;
        facebook.Url = linkUrl;
        facebook.imageUrl = imageUrl;
        facebook.imagePath = imagePath;
        twitter = new Twitter();
        telegram = new Telegram();
        for (Twitter t : new Twitter[]{twitter, telegram}) {
            // The link is appended to the body after one space. Body "Hi" with link "L" gives "Hi
            // L"; with a null link it gives just "Hi".
            t.text = linkUrl == null ? body : body + " " + linkUrl;
            t.imageUrl = imageUrl;
            t.imagePath = imagePath;
        }
    }

    public static class AppMessageBean {
        public String title, desc, link, imgUrl, imagePath;
    }

    public static class TimelineBean {
        public String title, link, imgUrl, imagePath;
    }

    public static class QQFriend {
        public String title, summary, targetUrl, imageUrl, imagePath;
    }

    public static class QQZone extends QQFriend {
    }

    public static class WeiBo {
        public String shareTitle, shareDesc, shareUrl, thumb, imagePath;
    }

    public static class Facebook {
        public String text, Url, imageUrl, imagePath;
    }

    public static class Twitter {
        public String text, imageUrl, imagePath;
    }

    public static class Telegram extends Twitter {
    }
}
