/*
 * Serializable tag entry holding an item_id key, the item text and a has string, each with a plain
 * getter and setter; unlike the response models, it does not extend BaseBean.
 */
package com.peltaren.greatgame.bean;

import java.io.Serializable;

public class ItemTagBean  implements Serializable{
	/**item_id主键*/
	private String item_id;
	/**item标签内容*/
	private String item;
	
	private String has;
	
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getItem_id() {
		return item_id;
	}

	public String getItem() {
		return item;
	}

	public void setHas(String has) {
		this.has = has;
	}

	public String getHas() {
		return has;
	}

}
