package com.privenex.filemanager.webstorage.objects;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;

/**
 * A cloud service or account in a file list. name is the account id (the service name for a
 * service entry), serviceType the index into WebStorageAPI.WSConfigDataList.
 */
public class WebAccountListItem extends FileListItem implements Cloneable
{
	private static final long serialVersionUID = 1L;

	public boolean isAccount = false;		// false : 계정이 없는 서비스 항목
	public String nickName = "";
	public String authToken1 = null;
	public String authToken2 = null;
	public String cloudName = "";			// WSName

	/**
	 * The service name stored with the account, i.e. the WSName of serviceType.
	 */
	public String getServiceName()
	{
		// Only for service and account items: a serviceType of -1, or one past the end of the
		// list, throws instead of giving a name.
		return WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
	}

	/**
	 * Shallow copy, sharing String and Bitmap references like FileListItem.cloneItem.
	 */
	@Override
	public WebAccountListItem clone()
	{
		try
		{
			return (WebAccountListItem) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Not reached in practice, since the class implements Cloneable.
			return null;
		}
	}
}
