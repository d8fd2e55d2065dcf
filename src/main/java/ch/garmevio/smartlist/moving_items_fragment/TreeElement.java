package ch.garmevio.smartlist.moving_items_fragment;

import ch.garmevio.smartlist.data_containers.SmartContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of an arbitrarily deep tree of containers.
 */
public class TreeElement
{
	/**
	 * A node holds its container and its ordered child nodes; children start out empty and never
	 * null.
	 */
	public SmartContainer container;
	public List<TreeElement> children;
	
	TreeElement(SmartContainer container)
	{
		children = new ArrayList<>();
		this.container = container;
	}
}
