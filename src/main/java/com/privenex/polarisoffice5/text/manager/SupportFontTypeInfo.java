/*
 * Supplies the editor's eight supported font names, read from string resources, together with
 * matching icon drawables and typefaces loaded from assets. The order of the name array defines a
 * font index. getIndex maps a name to that index, and both image methods take the same index in
 * the same order. Name lookups match by substring, while getTypeface picks a bundled font file by
 * keywords in the name.
 */
package com.privenex.polarisoffice5.text.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.privenex.polarisoffice5.R;

import java.util.Locale;

public class SupportFontTypeInfo
{
	private Context m_Context;
	private String[] m_fonttypeArray;
		
	//지원하는 폰트타입을 추가하는 부분
	private void setArray()
	{
		// This order fixes each font's index, and getIndex and both drawable switches rely on it.
		// Adding a font means adding a case to both image methods.
		m_fonttypeArray = new String[]
		{
				m_Context.getResources().getString(R.string.te_fonttype_timesnewroman),
				m_Context.getResources().getString(R.string.te_fonttype_arial),
				m_Context.getResources().getString(R.string.te_fonttype_tahoma),
				m_Context.getResources().getString(R.string.te_fonttype_couriernew),
				m_Context.getResources().getString(R.string.te_fonttype_verdana),
				m_Context.getResources().getString(R.string.te_fonttype_gulim),
				m_Context.getResources().getString(R.string.te_fonttype_dotum),
				m_Context.getResources().getString(R.string.te_fonttype_batang)
		};
	}
	
	public SupportFontTypeInfo(Context context)
	{
		m_Context = context;
		
		setArray();
	}
	
	/*
	 * 지원 폰트의 이미지를 얻기위한 함수
	 * int position		얻고자 하는 이미지의 폰트 index
	 * */
	public Drawable getImageResource(int position)
	{
		Drawable result = null;
		// For positions 5 to 7, the plain drawable is used only when the locale equals
		// Locale.KOREA or Locale.KOREAN; any other locale, ko_KP included, gets the _eng variant.
		// Positions outside 0 to 7 return null.
		Locale locale = m_Context.getResources().getConfiguration().locale;
		switch(position)
		{
			case 0:		result =  m_Context.getResources().getDrawable(R.drawable.te_panel_ico_font_times);	break;
			case 1:		result =  m_Context.getResources().getDrawable(R.drawable.te_panel_ico_font_arial);	break;
			case 2:		result =  m_Context.getResources().getDrawable(R.drawable.te_panel_ico_font_tahoma);break;
			case 3:		result =  m_Context.getResources().getDrawable(R.drawable.te_panel_ico_font_courier);		break;
			case 4:		result =  m_Context.getResources().getDrawable(R.drawable.te_panel_ico_font_verdana);		break;
			case 5:
			{
				if(Locale.KOREA.equals(locale) || Locale.KOREAN.equals(locale) )
				{
					result =  m_Context.getResources().getDrawable(R.drawable.te_panel_ico_font_gulim);
				}
				else
				{
					result =  m_Context.getResources().getDrawable(R.drawable.te_panel_ico_font_gulim_eng);
				}
			}
			break;
			
			case 6:
			{
				if(Locale.KOREA.equals(locale) || Locale.KOREAN.equals(locale) )
				{
					result =  m_Context.getResources().getDrawable(R.drawable.te_panel_ico_font_dotum);
				}
				else
				{
					result =  m_Context.getResources().getDrawable(R.drawable.te_panel_ico_font_dotum_eng);
				}
			}
			break;
			
			case 7:		
			{	
				if(Locale.KOREA.equals(locale) || Locale.KOREAN.equals(locale) )
				{
					result =  m_Context.getResources().getDrawable(R.drawable.te_panel_ico_font_batang);
				}
				else
				{
					result =  m_Context.getResources().getDrawable(R.drawable.te_panel_ico_font_batang_eng);
				}
			}
			break;
		}
		
		return result;
	}
	
	/*
	 * 지원 폰트 누른 상태의 이미지를 얻기위한 함수
	 * int position		지원하는 폰트 index
	 * */
	public Drawable getPressedImageResource(int position)
	{
		Drawable result = null;
		// Unlike getImageResource, this ignores locale, so one pressed icon serves every language.
		// Positions outside 0 to 7 return null.
		switch(position)
		{
			case 0:		result =  m_Context.getResources().getDrawable(R.drawable.panel_ico_font_times_pressed);	 break;
			case 1:		result =  m_Context.getResources().getDrawable(R.drawable.panel_ico_font_arial_pressed);	 break;
			case 2:		result =  m_Context.getResources().getDrawable(R.drawable.panel_ico_font_tahoma_pressed);break;
			case 3:		result =  m_Context.getResources().getDrawable(R.drawable.panel_ico_font_courier_pressed);		break;
			case 4:		result =  m_Context.getResources().getDrawable(R.drawable.panel_ico_font_verdana_pressed);		break;
			case 5:		result =  m_Context.getResources().getDrawable(R.drawable.panel_ico_font_gulim_pressed);	break;
			case 6: 		result =  m_Context.getResources().getDrawable(R.drawable.panel_ico_font_dotum_pressed);	break;
			case 7:		result =  m_Context.getResources().getDrawable(R.drawable.panel_ico_font_batang_pressed);	break;
		}
		return result;
	}
	
	/*
	 * 지원 하는 모든 폰트 이름의 배열을 반환하는 함수
	 * */
	public String[] getFontTypeArray()
	{
		return m_fonttypeArray;
	}
	
	/*
	 * 해당 폰트의 지원 여부
	 * String item		지원여부를 확인하고자 하는 폰트 이름
	 * */
	public boolean isSupportedFontType(String item)
	{
		boolean result = false;
		// True when any stored name contains item as a substring, so item may be a shorter part of
		// a stored label.
		for(int i = 0; i < m_fonttypeArray.length; i++)
		{
			if(m_fonttypeArray[i].contains(item))
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	/*
	 * 지원 하는 폰트 중 첫번째로 리스트에 올라온 폰트이름을 반환하는 함수
	 * Default 폰트로 사용하기 위함
	 * */
	public String getFirst()
	{
		return m_fonttypeArray[0];
	}
	
	/*
	 * 해당 폰트의 배열 인덱스를 반환하는 함수
	 * String item		배열 인덱스를 얻고자 하는 폰트 이름
	 * */
	public int getIndex(String item)
	{
		// Falls back to 1, not -1, when no stored name contains item, so an unknown font resolves
		// to the second entry. The first match wins.
		int result = 1;
		
		for(int i = 0; i < m_fonttypeArray.length; i++)
		{
			if(m_fonttypeArray[i].contains(item))
			{
				result = i;
				break;
			}
		}
		
		return result;
	}

	/*
	 * 해당 폰트의 폰트 결과값을 얻기 위한 함수
	 * String name		폰트결과값을 얻고자 하는 폰트 이름
	 * */
	public Typeface getTypeface(Context context, String name)
	{
		Typeface result = null;
		
		// Latin names match case-insensitively by keywords, while the Korean names are matched as
		// given. For example, "Times New Roman" lowercases to "times new roman" and passes all
		// three tests, but "Times" alone returns null. The tests run in order, so a name
		// containing both "arial" and "tahoma" gets the Arial file. Returns null when nothing
		// matches.
		String font_name = name.toLowerCase();
		if(font_name.contains("times") && font_name.contains("new") && font_name.contains("roman"))
		{
			result = Typeface.createFromAsset(context.getAssets(), "font/HYTRSerif.ttf");
		}
		else if(font_name.contains("arial"))
		{
			result = Typeface.createFromAsset(context.getAssets(), "font/HYAGothic.ttf");
		}
		else if(font_name.contains("tahoma"))
		{
			result = Typeface.createFromAsset(context.getAssets(), "font/HYTGothic.ttf");
		}
		else if(font_name.contains("verdana"))
		{
			result = Typeface.createFromAsset(context.getAssets(), "font/HYVGothic.ttf");
		}
		else if(font_name.contains("courier") && font_name.contains("new"))
		{
			result = Typeface.createFromAsset(context.getAssets(), "font/HYCGothic.ttf");
		}
		else if(font_name.contains("굴림"))
		{
			result = Typeface.createFromAsset(context.getAssets(), "font/HYGulim.ttf");
		}
		else if(font_name.contains("돋움"))
		{
			result = Typeface.createFromAsset(context.getAssets(), "font/HYDotum.ttf");
		}
		else if(font_name.contains("바탕"))
		{
			result = Typeface.createFromAsset(context.getAssets(), "font/HYBatang.ttf");
		}
		
		return result;
	}
}
