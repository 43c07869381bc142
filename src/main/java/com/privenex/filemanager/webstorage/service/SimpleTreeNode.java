/*
 * Mutable tree node that holds any user object, a parent link and an ordered list of children.
 * add() and the parent-taking constructor both set the child's parent before appending it, so
 * nodes built through them keep their links consistent. setParent alone changes only the upward
 * link.
 */
package com.privenex.filemanager.webstorage.service;

import java.util.ArrayList;
import java.util.Iterator;

public class SimpleTreeNode implements Cloneable
{
	private boolean isRoot = false;
	private SimpleTreeNode parent;
	private Object userObject;
	private ArrayList<SimpleTreeNode> childs = new ArrayList<SimpleTreeNode>();

	public SimpleTreeNode()
	{
		
	}
	public SimpleTreeNode( SimpleTreeNode _parent )
	{
		_parent.add( this );
		parent = _parent;
	}
	public SimpleTreeNode(boolean _isRoot)
	{
		isRoot = _isRoot;
	}
	
	public boolean isRoot()
	{
		return isRoot;
	}
	
	public void setRoot(boolean isRoot)
	{
		this.isRoot = isRoot;
	}
	
	public Iterator<SimpleTreeNode> children()
	{
		return childs.iterator();
	}
	
	public ArrayList<SimpleTreeNode> getChildArray()
	{
		return childs;
	}
	
	public boolean getAllowsChildren()
	{
		return true;
	}
	
	public SimpleTreeNode getChildAt( int childIndex )
	{
		return childs.get( childIndex );
	}
	
	public int getChildCount()
	{
		return childs.size();
	}
	
	/**
	 * Scans the children in order and returns the first index whose hashCode equals the given
	 * node's, or -1 when none match or the list is empty; a null node throws on its hashCode call.
	 */
	public int getIndex( SimpleTreeNode node )
	{
		int idx = -1;
		for( int i = 0; i < childs.size(); i++ )
		{
			if( childs.get( i ).hashCode() == node.hashCode() )
			{
				idx = i;
				break;
			}
		}
		
		return idx;
	}
	
	public SimpleTreeNode getParent()
	{
		return parent;
	}
	
	public boolean isLeaf()
	{
		return (childs.size() == 0);
	}
	
	public Object getUserObject() 
	{
        return userObject;
    }
	
	public void setUserObject( Object userObject ) 
	{
        this.userObject = userObject;
    }
	
	public void add( SimpleTreeNode node )
	{
		node.setParent( this );
		childs.add( node );
	}
	
	public void setParent( SimpleTreeNode _parent )
	{
		parent = _parent;
	}
	
	@Override
	public SimpleTreeNode clone()
	{
		SimpleTreeNode bobapet = null;
		
		try
		{
			// Object.clone copies fields shallowly, so the copy shares this node's parent, user
			// object and children list.
			bobapet = (SimpleTreeNode)super.clone();
		}
		catch( CloneNotSupportedException e )
		{
			
		}
		
		return bobapet;
	}
}
