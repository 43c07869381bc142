package com.privenex.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.manager.TemplateManager;
import com.privenex.filemanager.template.TemplateListAdapter;
import com.privenex.filemanager.template.TemplateListItem;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks the form of a new docx (4), pptx (5) or xlsx (6) document: the blank one or a template
 * from the assets. RESULT_OK hands back key_content_type, key_current_folder (the folder passed
 * in as key_current_file) and, for a template, key_template_file: a copy of it in the app folder.
 */
public class TemplateListActivity extends Activity
{
	private int m_nContentType = 0;
	private String m_strCurrentFolder = null;
	
	private GridView m_gvTemplate;
	private TemplateListAdapter m_oTemplateAdapter;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.fm_template_grid);
		
		// With no key_content_type extra the picker opens for docx (4).
		m_nContentType = getIntent().getIntExtra("key_content_type", 4);
		// The caller passes the folder under this key. It goes back unchanged as
		// key_current_folder, and is null when the extra is absent.
		m_strCurrentFolder = getIntent().getStringExtra("key_current_file");
		
		((TextView)findViewById(R.id.cm_title_text)).setText(R.string.po_title_new_form);
		
		// Slide thumbnails are wide, so presentations get two columns.
		int nColumns = (m_nContentType == 5) ? 2 : 3;
		m_oTemplateAdapter = new TemplateListAdapter(this, m_nContentType);
		m_oTemplateAdapter.setCount(nColumns);
		// Needs the adapter made above, since it clears and fills it. The grid gets the adapter
		// only once the list is complete.
		loadTemplateList();
		
		m_gvTemplate = (GridView)findViewById(R.id.fm_template_list);
		m_gvTemplate.setNumColumns(nColumns);
		m_gvTemplate.setAdapter(m_oTemplateAdapter);
		m_gvTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onSelectTemplate((TemplateListItem)m_oTemplateAdapter.getItem(position));
			}
		});
	}
	
	/**
	 * The blank form first, then each template of the type that the assets hold and
	 * TemplateManager knows.
	 */
	private void loadTemplateList()
	{
		String strType = FileUtils.getFileExtension(m_nContentType, false);
		// The asset folder is the type's extension plus a language folder: "<ext>/chn" on a China
		// model, "<ext>/eng" otherwise.
		String strFolder = strType + "/" + (CMModelDefine.isChina() ? "chn" : "eng");
		TemplateManager oManager = TemplateManager.getInstance(this);
		
		m_oTemplateAdapter.clearList();
		
		TemplateListItem oBlank = new TemplateListItem();
		// The blank form has no asset behind it, so its path is just the type and it is never
		// copied.
		oBlank.path = strType;
		oBlank.name = "Blank";
		m_oTemplateAdapter.addList(oBlank);
		
		try
		{
			// An empty folder adds nothing, leaving the blank form alone in the grid.
			for (String strName : getAssets().list(strFolder))
			{
				// Files that TemplateManager does not recognize by their asset path are left out.
				if (!oManager.isTemplate(strFolder + "/" + strName))
					continue;
				
				TemplateListItem oItem = new TemplateListItem();
				oItem.path = strFolder;
				oItem.name = strName;
				m_oTemplateAdapter.addList(oItem);
			}
		}
		catch (IOException e)
		{
			// no templates: only the blank form is offered
		}
	}
	
	private void onSelectTemplate(TemplateListItem oItem)
	{
		Intent oResult = new Intent();
		oResult.putExtra("key_content_type", m_nContentType);
		oResult.putExtra("key_current_folder", m_strCurrentFolder);
		
		// The blank entry is recognized by its name. It needs no copy, so no key_template_file
		// goes back.
		if (!oItem.name.endsWith("Blank"))
		{
			String strTemplate = copyTemplate(oItem.path + "/" + oItem.name, oItem.name);
			// On a failed copy no result is set and the activity stays open, so the user can pick
			// again.
			if (strTemplate == null)
			{
				Toast.makeText(this, R.string.fm_err_unknown, Toast.LENGTH_SHORT).show();
				return;
			}
			oResult.putExtra("key_template_file", strTemplate);
		}
		
		setResult(RESULT_OK, oResult);
		finish();
	}
	
	/**
	 * Copies the template asset into the app's "template" folder, where the editor opens it;
	 * returns its path, or null.
	 */
	private String copyTemplate(String strAsset, String strName)
	{
		String strDir = FileUtils.makeDirectory("template", false, this);
		// Without the folder there is nowhere to copy to.
		if (strDir == null)
			return null;
		
		// The copy keeps the asset's name, so a copy made earlier from the same template is
		// overwritten.
		File oTarget = new File(strDir, strName);
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = getAssets().open(strAsset);
			out = new FileOutputStream(oTarget);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
		}
		catch (IOException e)
		{
			// The finally block still closes both streams before null goes back.
			return null;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException e) { }
		}
		// Reached only after both streams are closed.
		return oTarget.getAbsolutePath();
	}
}
