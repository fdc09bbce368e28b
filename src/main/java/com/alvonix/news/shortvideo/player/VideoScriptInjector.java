/*
 * Static helpers that run JavaScript in a web view to start, replay and restyle the video page it
 * shows. Each script is sent with evaluateJavascript and no result callback, so the methods return
 * at once and cannot tell whether selectors matched. Scripts using $ depend on the page supplying
 * jQuery. WebViewVideoPlayer and ShortVideoViewHolder call these when a page finishes, when the
 * video ends, and when play is requested.
 */
package com.alvonix.news.shortvideo.player;

import android.webkit.WebView;

public class VideoScriptInjector {

    /**
     * Clicks the page's play button and lets the video boxes grow to auto height. It then plays
     * the video with fullscreen requested, and sets loop, autoplay and controls on the first video
     * element.
     */
    public static void injectPlayVideo(WebView webView) {
        webView.evaluateJavascript("$('.play-btn').click()", null);

        webView.evaluateJavascript("$(\".video-wrapper,.tt-video-box,.tt-video-video\").css({\"height\":\"auto\",\"max-height\":\"100rem\"});", null);
        // 调用HTML5全屏
        webView.evaluateJavascript("var video = document.querySelector(\"#tt-video-video\");video.webkitRequestFullScreen();video.play();", null);

        // 视频重复播放，全屏
        webView.evaluateJavascript("var video = document.querySelector('video');video.loop='loop';video.autoplay='autoplay';video.controls='controls';video.webkitRequestFullScreen();video.setAttribute('style','width: -webkit-fill-available');", null);

    }

    /**
     * Clicks the page's replay button, plays the video element, then reapplies the looping and
     * fullscreen setup.
     */
    public static void injectRePlayVideo(WebView webView) {
        webView.evaluateJavascript("$('.replay-btn').click()", null);
        webView.evaluateJavascript("var video = document.querySelector(\"#tt-video-video\");video.play();", null);

        // 视频重复播放，全屏
        webView.evaluateJavascript("var video = document.querySelector('video');video.loop='loop';video.autoplay='autoplay';video.controls='controls';video.webkitRequestFullScreen();video.setAttribute('style','width: -webkit-fill-available');", null);

    }

    /**
     * Sizes the first poster-img element to the screen's available height, with a fixed background
     * image centred and scaled to full width.
     */
    public static void injectPosterFullScreen(WebView webView) {
        webView.evaluateJavascript("var h=window.screen.availHeight;var poster_img=document.getElementsByClassName('poster-img');if(poster_img.length>0)poster_img[0].setAttribute('style','padding-top: 0%;height:'+h+'px; background: url(\"http://pb9.pstatp.com/large/tos-cn-p-0000/9f30692a88cd4d81ab83ba7d45f6b754\") no-repeat center;background-size:100% auto')", null);
    }

    /**
     * A style rule is appended instead of removing nodes, so the rule also hides the element if
     * the page adds it later.
     */
    public static void injectRemoveComments(WebView webView) {
        // 移除文章底部的pageletCommentsShare
        webView.evaluateJavascript("var st= document.createElement('style');st.innerHTML = '#pageletCommentsShare{display:none}';document.body.appendChild(st);", null);
    }

    /**
     * The left offset is the document width minus the author block's width minus 10, so the
     * block's right edge sits 10px from the right and 20px from the top. For example, 360 - 120 -
     * 10 gives a left of 230px.
     */
    public static void injectMoveUserInfo(WebView webView) {
        //把作者信息移动到右上角
        webView.evaluateJavascript("var l=$(document).width()-$('.user-info-wrap').width()-10; $('.user-info-wrap').css('left',l+'px').css('top', '20px')", null);
        //移除下面内容
        webView.evaluateJavascript("$(\"#pageletRelateNews,#pageletCommentsShare,.article-title-wrapper,.article-header,.article-content\").hide();", null);
    }

    /**
     * Both rules use !important so the page's own styles cannot make the replay box visible or
     * show its mask.
     */
    public static void injectCSSHideReplayBtn(WebView webView) {
        webView.evaluateJavascript("var video = document.querySelector(\"#tt-video-video\");video.removeAttribute(\"control\");", null);
        webView.evaluateJavascript("var node = document.createElement('style');node.innerHTML = 'div.replay-box {  display: none !important; }'; document.body.appendChild(node);", null);
        webView.evaluateJavascript("var node = document.createElement('style');node.innerHTML = 'div.replay-mask {  visibility: hidden !important; }'; document.body.appendChild(node);", null);
    }

}
