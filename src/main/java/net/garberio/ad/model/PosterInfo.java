package net.garberio.ad.model;

import java.io.Serializable;

import org.json.JSONObject;

// 一张海报，取自服务器的JSON应答
public class PosterInfo implements Serializable {
	/**
	 * Serializable so the poster can travel as the "push" intent extra.
	 */
	private static final long serialVersionUID = 1L;

	// 服务器以 ".../images/" 表示没有图片
	private static final String NO_IMG = "images/";

	/**
	 * Boxed, but the constructor always sets it from optLong, so it is never null there.
	 */
	private Long id;
	private int type, condition;
	private String name, description, content, img_url, imgs_url1, imgs_url2, imgs_url3, imgs_url4, imgs_url5,
			net_url, file_url, play_url;

	/**
	 * The opt* getters do not throw. Missing numbers become 0 and missing text becomes "", while
	 * image fields become NO_IMG, so one value means "no picture".
	 */
	public PosterInfo(JSONObject o) {
		id = o.optLong("id");
		type = o.optInt("type");// 0 链接, 1 应用, 2 视频
		condition = o.optInt("condition");// 1 直接下载, 2 WIFI下载
		name = o.optString("name");
		description = o.optString("description");
		content = o.optString("content");
		img_url = o.optString("img_url", NO_IMG);
		imgs_url1 = o.optString("imgs_url1", NO_IMG);
		imgs_url2 = o.optString("imgs_url2", NO_IMG);
		imgs_url3 = o.optString("imgs_url3", NO_IMG);
		imgs_url4 = o.optString("imgs_url4", NO_IMG);
		imgs_url5 = o.optString("imgs_url5", NO_IMG);
		net_url = o.optString("net_url");
		file_url = o.optString("file_url");
		play_url = o.optString("play_url");
	}

	public Long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getCondition() {
		return condition;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getImgs_url1() {
		return imgs_url1;
	}

	public String getImgs_url2() {
		return imgs_url2;
	}

	public String getImgs_url3() {
		return imgs_url3;
	}

	public String getImgs_url4() {
		return imgs_url4;
	}

	public String getImgs_url5() {
		return imgs_url5;
	}

	public String getNet_url() {
		return net_url;
	}

	public String getFile_url() {
		return file_url;
	}

	public String getPlay_url() {
		return play_url;
	}
}
