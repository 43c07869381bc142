/*
 * Converts shape formatting between a Hashtable keyed by single selector bits and the per-category
 * get and set calls on EvInterface, and fills shadow, bevel and 3D rotation objects from preset
 * numbers. setShapeInfo folds the keys it finds into one selector mask and passes the typed values
 * to a single ISetShapeProperty call. getShapeInfo works the other way, calling one getter per set
 * bit and storing each result under that bit. Because table keys and mask bits are the same
 * power-of-two values, a table built by getShapeInfo can be passed back to setShapeInfo. Every
 * method is static and the preset helpers change and return the object they are given, while
 * TraceLog dumps a table to the Android log.
 */
package com.privenex.office.evengine;

import android.util.Log;

import com.privenex.common.util.CMLog;

import java.util.Hashtable;

public class EvShapeInterfaceUtil implements
	E.EV_SHAPE_FORMAT_SELECTOR,
	E.EV_SHAPE_SHADOW_PRESET,
	E.EV_SHAPE_3DFORMAT_BEVELTYPE_PRESET,
	E.EV_SHAPE_3DROTATION_PRESET
{ 	
	/**
	 * Tag for every Log call in TraceLog; getDefault3DRotation logs through CMLog under its own
	 * literal tag instead.
	 */
	private static final String LOG_TAG = "SHAPE";
	private static final boolean LOG_TRACE = false;
	
	/**
	 * Hashtble값을 파싱하여 Shape 정보를 설정한다.
	 * 
	 * @param aInterface - ShapeInterface
	 * @param nShapeInfos - 선택자 비트를 키로 하는 Shape 정보
	 */
	public static void setShapeInfo(EvInterface aInterface, Hashtable<Integer, Object> nShapeInfos)
	{
		// A null or empty table returns at once, so no ISetShapeProperty call is made for an empty
		// request.
		if (nShapeInfos == null || nShapeInfos.isEmpty())
			return;
		
		// Collects one bit per category found, and each key below equals the bit it sets: keys 2
		// and 16 give 0x2 | 0x10 = 0x12 (18).
		int nSelector = 0;
		// Each category starts null and stays null unless its key is present, so ISetShapeProperty
		// receives null in every slot whose bit is clear.
		EV.SHAPE_QUICK_STYLE		pQuickStyle = null;
		EV.SHAPE_FILL 				pFill = null;
		EV.SHAPE_LINE_COLOR 		pLineColor = null;
		EV.SHAPE_LINE_STYLE 		pLineStyle = null;
		EV.SHAPE_SHADOW 			pShadow = null;
		EV.SHAPE_REFLECTION 		pReflection = null;
		EV.SHAPE_GLOW 				pGlow = null;
		EV.SHAPE_SOFTEDGE 			pSoftEdge = null;
		EV.SHAPE_3D_FORMAT			p3DFormat = null;
		EV.SHAPE_3D_ROTATION		p3DRotation = null;
		EV.SHAPE_PICTURE_CORRECTION	pPictureCorrection = null;
		EV.SHAPE_PICTURE_COLOR		pPictureColor = null;
		EV.SHAPE_ARTISTIC_EFFECT	pArtisticEffect = null;
		EV.SHAPE_CROPPING			pCropping = null;
		EV.SHAPE_SIZE				pSize = null;
		EV.SHAPE_LOCATION			pLocation = null;
		EV.SHAPE_TEXTBOX			pTextbox = null;
		
		// Each branch tests one power-of-two key and casts its value to the matching type, so a
		// value of the wrong type throws ClassCastException here, before any engine call. Only the
		// seventeen keys 1 through 65536 are read, and any other key is ignored.
		if(nShapeInfos.get(1) != null)
		{
			nSelector = nSelector | 1;
			pQuickStyle = (EV.SHAPE_QUICK_STYLE)(nShapeInfos.get(1));
		}
		
		if(nShapeInfos.get(2) != null)
		{
			nSelector = nSelector | 2;
			pFill = (EV.SHAPE_FILL)nShapeInfos.get(2);
		}
		
		if(nShapeInfos.get(4) != null)
		{
			nSelector = nSelector | 4;
			pLineColor = (EV.SHAPE_LINE_COLOR)(nShapeInfos.get(4));
		}

		if(nShapeInfos.get(8) != null)
		{
			nSelector = nSelector | 8;
			pLineStyle = (EV.SHAPE_LINE_STYLE)(nShapeInfos.get(8));
		}
		
		// From here the bit is written in hex while the key stays decimal, but they still match:
		// 0x10 is 16, 0x20 is 32, and so on up to 0x10000, which is 65536.
		if(nShapeInfos.get(16) != null)
		{
			nSelector = nSelector | 0x10;
			pShadow = (EV.SHAPE_SHADOW)(nShapeInfos.get(16));
		}

		if(nShapeInfos.get(32) != null)
		{
			nSelector = nSelector | 0x20;
			pReflection = (EV.SHAPE_REFLECTION)(nShapeInfos.get(32));
		}		
		if(nShapeInfos.get(64) != null)
		{
			nSelector = nSelector | 0x40;
			pGlow = (EV.SHAPE_GLOW)(nShapeInfos.get(64));
		}
		
		if(nShapeInfos.get(128) != null)
		{
			nSelector = nSelector | 0x80;
			pSoftEdge = (EV.SHAPE_SOFTEDGE)(nShapeInfos.get(128));
		}
		
		if(nShapeInfos.get(256) != null)
		{
			nSelector = nSelector | 0x100;
			p3DFormat = (EV.SHAPE_3D_FORMAT)(nShapeInfos.get(256));
		}
		
		if(nShapeInfos.get(512) != null)
		{
			nSelector = nSelector | 0x200;
			p3DRotation = (EV.SHAPE_3D_ROTATION)(nShapeInfos.get(512));
		}		
		if(nShapeInfos.get(1024) != null)
		{
			nSelector = nSelector | 0x400;
			pPictureCorrection = (EV.SHAPE_PICTURE_CORRECTION)(nShapeInfos.get(1024));
		}		
		if(nShapeInfos.get(2048) != null)
		{
			nSelector = nSelector | 0x800;
			pPictureColor = (EV.SHAPE_PICTURE_COLOR)(nShapeInfos.get(2048));
		}		
		if(nShapeInfos.get(4096) != null)
		{
			nSelector = nSelector | 0x1000;
			pArtisticEffect = (EV.SHAPE_ARTISTIC_EFFECT)(nShapeInfos.get(4096));
		}		
		if(nShapeInfos.get(8192) != null)
		{
			nSelector = nSelector | 0x2000;
			pCropping = (EV.SHAPE_CROPPING)(nShapeInfos.get(8192));
		}		
		if(nShapeInfos.get(16384) != null)
		{
			nSelector = nSelector | 0x4000;
			pSize = (EV.SHAPE_SIZE)(nShapeInfos.get(16384));
		}		
		if(nShapeInfos.get(32768) != null)
		{
			nSelector = nSelector | 0x8000;
			pLocation = (EV.SHAPE_LOCATION)(nShapeInfos.get(32768));
		}		
		if(nShapeInfos.get(65536) != null)
		{
			nSelector = nSelector | 0x10000;
			pTextbox = (EV.SHAPE_TEXTBOX)(nShapeInfos.get(65536));
		}
		
		// A table that holds only unrecognised keys leaves nSelector at 0, and then nothing is
		// sent. Otherwise all seventeen slots are passed in a fixed order, together with the mask
		// that marks which of them were filled.
		if(nSelector != 0)
		{
			aInterface.ISetShapeProperty(nSelector,
					pQuickStyle,
					pFill,
					pLineColor,
					pLineStyle,
					pShadow,
					pReflection,
					pGlow,
					pSoftEdge,
					p3DFormat,
					p3DRotation,
					pPictureCorrection,
					pPictureColor,
					pArtisticEffect,
					pCropping,
					pSize,
					pLocation,
					pTextbox
					);
		}
	}
	
	
	/**
	 * Shape 정보를 Hashtable 형태로 리턴한다.
	 * 
	 * @param nSelector - E.EV_SHAPE_FORMAT_SELECTOR 비트 조합
	 * @return Hashtable<Integer, Object>, nSelector가 0이면 null
	 */
	public static Hashtable<Integer, Object> getShapeInfo(EvInterface aInterface, int nSelector)
	{
		// A zero selector returns null rather than an empty table, so callers must check for null
		// before reading entries.
		if(nSelector == 0)
			return null;

		// Entries are keyed by the same bit values that setShapeInfo reads, so the result can be
		// fed back to it unchanged.
		Hashtable<Integer, Object> nShapeInfos = new Hashtable<Integer, Object>();	
		
		// Testing with > 0 is enough because every bit tested lies well below the int sign bit.
		// For nSelector 0x12, only IGetShapeFillInfo and IGetShapeShadowInfo run, giving the table
		// {2: fill, 16: shadow}.
		if((nSelector & 1) > 0)
		{
			EV.SHAPE_QUICK_STYLE quickStyle = aInterface.IGetShapeQuickStyleInfo();
			// Hashtable.put throws NullPointerException on a null value, so each getter reached
			// here must return an object.
			nShapeInfos.put(1, quickStyle);
		}
		
		if((nSelector & 2) > 0)
		{
			EV.SHAPE_FILL pFill = aInterface.IGetShapeFillInfo();
			nShapeInfos.put(2, pFill);
		}
		
		if((nSelector & 4) > 0)
		{
			EV.SHAPE_LINE_COLOR lineColor = aInterface.IGetShapeLineColorInfo();
			nShapeInfos.put(4, lineColor);
		}
		if((nSelector & 8) > 0)
		{
			EV.SHAPE_LINE_STYLE lineStyle = aInterface.IGetShapeLineStyleInfo();
			nShapeInfos.put(8, lineStyle);
		}
		
		if((nSelector & 0x10) > 0)
		{
			EV.SHAPE_SHADOW shadow = aInterface.IGetShapeShadowInfo();
			nShapeInfos.put(16, shadow);
		}

		if((nSelector & 0x20) > 0)
		{
			EV.SHAPE_REFLECTION reflection = aInterface.IGetShapeReflectionInfo();
			nShapeInfos.put(32, reflection);
		}
		
		if((nSelector & 0x40) > 0)
		{
			EV.SHAPE_GLOW glow = aInterface.IGetShapeGlowInfo();
			nShapeInfos.put(64, glow);
		}
		if((nSelector & 0x80) > 0)
		{
			EV.SHAPE_SOFTEDGE softEdge = aInterface.IGetShapeSoftEdgeInfo();
			nShapeInfos.put(128, softEdge);
		}
		
		if((nSelector & 0x100) > 0)
		{
			EV.SHAPE_3D_FORMAT _3DFormat = aInterface.IGetShape3DFormatInfo();
			nShapeInfos.put(256, _3DFormat);
		}
		
		if((nSelector & 0x200) > 0)
		{
			EV.SHAPE_3D_ROTATION _3DRotation = aInterface.IGetShape3DRotationInfo();
			nShapeInfos.put(512, _3DRotation);
		}
		if((nSelector & 0x400) > 0)
		{
			EV.SHAPE_PICTURE_CORRECTION _PictureCorrection = aInterface.IGetShapePictureCorrectionInfo();
			nShapeInfos.put(1024, _PictureCorrection);
		}

		// Bits 0x800, 0x1000, 0x8000 and 0x10000 have no branch in this method, so setting them in
		// nSelector adds no entry. After 0x400, the next bit read is 0x2000.
		if((nSelector & 0x2000) > 0)
		{
			EV.SHAPE_CROPPING _Cropping = aInterface.IGetShapeCroppingInfo();
			nShapeInfos.put(8192, _Cropping);
		}
		
		if((nSelector & 0x4000) > 0)
		{
			EV.SHAPE_SIZE size = aInterface.IGetShapeSizeInfo();
			nShapeInfos.put(16384, size);
		}
			
		// Holds only the categories whose bits were both set and handled above. For example,
		// nSelector 0x800 yields an empty table, not null.
		return nShapeInfos;
	}

	/**
	 * Writes one debug line per recognised key between info-level START and END markers, and
	 * returns quietly on a null table.
	 */
	private static void TraceLog(Hashtable<Integer, Object> nShapeInfos)
	{
		if(nShapeInfos == null)
			return;

		Log.i(LOG_TAG,"---------- [ShapeInfo] START ----------");
			
		if(nShapeInfos.get(1) != null)
		{
			EV.SHAPE_QUICK_STYLE quickStyle = (EV.SHAPE_QUICK_STYLE)nShapeInfos.get(1);
			Log.d(LOG_TAG, 
				"QuickStyleInfo [" + 
				"nQuickStyleFrameType : " + quickStyle.nQuickStyleFrameType +
				" , nShapePreset : " + quickStyle.nShapePreset +
				" , nLinePreset : " + quickStyle.nLinePreset +
				" , nPicturePreset : " + quickStyle.nPicturePreset +
				"]");
		}
		
		if(nShapeInfos.get(2) != null)
		{
			EV.SHAPE_FILL fill = (EV.SHAPE_FILL)nShapeInfos.get(2);
			// The fill line is written only when stPictureTextureDetail is set, because the
			// message reads two of its fields; without it, a fill entry logs nothing.
			if(fill.stPictureTextureDetail != null)
			Log.d(LOG_TAG, 
				"fillInfo [" + 
				"nFillSelector : " + fill.nFillSelector +
				" , nPictureTextureSelector : " + fill.stPictureTextureDetail.nPictureTextureSelector +
				" , nPictureTextureType : " + fill.stPictureTextureDetail.nPictureTextureType +
				"]");
		}
		
		if(nShapeInfos.get(4) != null)
		{
			EV.SHAPE_LINE_COLOR lineColor = (EV.SHAPE_LINE_COLOR)nShapeInfos.get(4);
			// Colour fields are printed with Long.toHexString, so the value shows as hex digits
			// with no leading zeros.
			Log.d(LOG_TAG, 
				"LineColorInfo [" + 
				"nLineColorSelector : " + lineColor.nLineColorSelector +
				" , nSolidColor : " + Long.toHexString(lineColor.nSolidColor) +
				" , nSolidTransparency : " + lineColor.nSolidTransparency +
				" , nGradientPresetColors : " + lineColor.nGradientPresetColors +
				" , nGradientType : " + lineColor.nGradientType +
				" , nGradientDirection : " + lineColor.nGradientDirection +
				" , nGradientStopNumbers : " + lineColor.nGradientStopNumbers +
				"]");

		}
		
		if(nShapeInfos.get(8) != null)
		{
			EV.SHAPE_LINE_STYLE lineStyle = (EV.SHAPE_LINE_STYLE)nShapeInfos.get(8);
			Log.d(LOG_TAG, 
				"LineStyleInfo [" + 
				"nWidth : " + lineStyle.nWidth +
				" , nCompoundType : " + lineStyle.nCompoundType +
				" , nDashType : " + lineStyle.nDashType +
				" , nCapType : " + lineStyle.nCapType +
				" , nJoinType : " + lineStyle.nJoinType +
				"]");
			// Arrow fields are read straight from stArrow, so a line style entry must carry a
			// non-null stArrow when this runs.
			Log.d(LOG_TAG, 
				"LineStyleInfo ArrowInfo [" + 
				"nBeginType : " + lineStyle.stArrow.nBeginType +
				" , nEndType : " + lineStyle.stArrow.nEndType +
				" , nBeginSize : " + lineStyle.stArrow.nBeginSize +
				" , nEndSize : " + lineStyle.stArrow.nEndSize +
				"]");

		}
		
		if(nShapeInfos.get(16) != null)
		{
			EV.SHAPE_SHADOW shadow = (EV.SHAPE_SHADOW)nShapeInfos.get(16);
			Log.d(LOG_TAG, 
				"ShadowInfo [" + 
				"nPreset : " + shadow.nPreset +
				" , nColor : " + Long.toHexString(shadow.nColor) +
				" , nTransparency : " + shadow.nTransparency +
				" , nSize : " + shadow.nSize +
				" , nBlur : " + shadow.nBlur +
				" , nAngle : " + shadow.nAngle + 
				" , nDistance : " + shadow.nDistance + 
				"]");
		}

		if(nShapeInfos.get(32) != null)
		{
			EV.SHAPE_REFLECTION reflect = (EV.SHAPE_REFLECTION)nShapeInfos.get(32);
			Log.d(LOG_TAG, 
				"ReflectionInfo [" + 
				"nPreset : " + reflect.nPreset +
				" , nTransparency : " + reflect.nTransparency +
				" , nSize : " + reflect.nSize +
				" , nDistance : " + reflect.nDistance + 
				" , nBlur : " + reflect.nBlur +
				"]");
		}
		
		if(nShapeInfos.get(64) != null)
		{
			EV.SHAPE_GLOW glow = (EV.SHAPE_GLOW)nShapeInfos.get(64);
			Log.d(LOG_TAG, 
				"GlowInfo [" + 
				"nPreset : " + glow.nPreset +
				" , nColor : " + Long.toHexString(glow.nColor) + 
				" , nSize : " + glow.nSize +
				" , nTransparency : " + glow.nTransparency + 
				"]");
		}
		
		if(nShapeInfos.get(128) != null)
		{
			EV.SHAPE_SOFTEDGE softEdge = (EV.SHAPE_SOFTEDGE)nShapeInfos.get(128);
			Log.d(LOG_TAG, 
				"SoftEdgeInfo [" + 
				"nPreset : " + softEdge.nPreset +
				" , nSize : " + softEdge.nSize + 
				"]");
		}

		if(nShapeInfos.get(256) != null)
		{
			EV.SHAPE_3D_FORMAT _3dFormat = (EV.SHAPE_3D_FORMAT)nShapeInfos.get(256);
			Log.d(LOG_TAG, 
				"3DFormatInfo [" + 
				"nBevelTopType : " + _3dFormat.nBevelTopType + 
				" , nBevelTopWidth : " + _3dFormat.nBevelTopWidth +
				" , nBevelTopHeight : " + _3dFormat.nBevelTopHeight +
				" , nBevelBottomType : " + _3dFormat.nBevelBottomType +
				" , nBevelBottomWidth : " + _3dFormat.nBevelBottomWidth +
				" , nBevelBottomHeight : " + _3dFormat.nBevelBottomHeight +
				" , nDepthColor : " + Long.toHexString(_3dFormat.nDepthColor) +
				" , nBackDepth : " + _3dFormat.nBackDepth +
				" , nContourColor : " + Long.toHexString(_3dFormat.nContourColor) +
				" , nContourSize : " + _3dFormat.nContourSize +
				" , nSurfaceMaterial : " + _3dFormat.nSurfaceMaterial +
				" , nSurfaceLight : " + _3dFormat.nSurfaceLight +
				" , nSurfaceAngle : " + _3dFormat.nSurfaceAngle +
				"]");
		}

		if(nShapeInfos.get(512) != null)
		{
			EV.SHAPE_3D_ROTATION _3dRotation = (EV.SHAPE_3D_ROTATION)nShapeInfos.get(512);
			Log.d(LOG_TAG, 
				"3DRotationInfo [" + 
				"nPreset : " + _3dRotation.nPreset + 
				" , n3DCameraType : " + _3dRotation.n3DCameraType +
				" , nXRotation : " + _3dRotation.nXRotation +
				" , nYRotation : " + _3dRotation.nYRotation +
				" , nZRotation : " + _3dRotation.nZRotation +
				" , nPerspectiveAngle : " + _3dRotation.nPerspectiveAngle +
				" , nObjectPos : " + _3dRotation.nObjectPos +
				"]");
		}
		
		if(nShapeInfos.get(1024) != null)
		{
			EV.SHAPE_PICTURE_CORRECTION pPictureCorrection = (EV.SHAPE_PICTURE_CORRECTION)nShapeInfos.get(1024);
			Log.d(LOG_TAG, 
				"PictureCorrectionInfo [" + 
				"nSoftenSharpen : " + pPictureCorrection.nSoftenSharpen + 
				" , nBrightness : " + pPictureCorrection.nBrightness +
				" , nContrast : " + pPictureCorrection.nContrast +				
				"]");
		}
		
		// These categories print only a label and no field values, even when an entry is present.
		if(nShapeInfos.get(2048) != null)
		{
			Log.d(LOG_TAG, 
				"PictureColorInfo " + 
				"");
		}
		
		if(nShapeInfos.get(4096) != null)
		{
			Log.d(LOG_TAG, 
				"ArtisticEffectInfo " + 
				"");
		}
		
		if(nShapeInfos.get(8192) != null)
		{
			Log.d(LOG_TAG, 
				"CroppingInfo " + 
				"");
		}
		
		// The size entry is the only one that logs booleans, showing bFlip and bMirror as true or
		// false.
		if(nShapeInfos.get(16384) != null)
		{
			EV.SHAPE_SIZE size = (EV.SHAPE_SIZE)nShapeInfos.get(16384);
			Log.d(LOG_TAG, 
				"SizeInfo [" + 
				"nWidth : " + size.nWidth +
				" , nHeight : " + size.nHeight + 
				" , bFlip : " + size.bFlip +
				" , bMirror : " + size.bMirror +
				" , nRotation : " + size.nRotation + 
				"]");
		}

		if(nShapeInfos.get(32768) != null)
		{
			Log.d(LOG_TAG, 
				"LocationInfo " + 
				"");
		}
		
		if(nShapeInfos.get(65536) != null)
		{
			Log.d(LOG_TAG, 
				"TextboxInfo " + 
				"");
		}
			
		Log.i(LOG_TAG,"---------- [ShapeInfo] END ----------");
	}

	/**
	 * Shadow Preset에 대한 ShadowInfo를 리턴한다.
	 * 
	 * @return EV.SHAPE_SHADOW 
	 */
	public static EV.SHAPE_SHADOW getShadowInfo(EV.SHAPE_SHADOW pShadow, int nPreset)
	{
		// Locals start at zero, so a preset outside 0 to 25 falls to the default branch and writes
		// colour 0 with every other value 0, while still recording the unknown preset number.
		long nColor = 0;
		int nTransparency = 0;
		float nSize = 0F;
		float nBlur = 0F;
		float nAngle = 0F;
		float nDistance = 0F;
		
		// Presets 2 to 9 share transparency 60, size 100, blur 4 and distance 3, and differ only
		// in angle (180, 0, 270, 90, 45, 135, 315, 225). Presets 11 to 18 use the same angle order
		// with transparency 50, size 0, blur 5 and distance 4.
		switch(nPreset)
		{
		// Presets 0, 1 and 25 carry identical values: this colour with zero transparency, size,
		// blur, angle and distance.
		case 0:
			// 0xff000000 is an int literal with its top bit set, so widening it to long
			// sign-extends it to 0xffffffffff000000 rather than 0x00000000ff000000.
			nColor = 0xff000000;
			nTransparency = 0;
			nSize = 0F;
			nBlur = 0F;
			nAngle = 0F;
			nDistance = 0F;
			break;
		case 1:
			nColor = 0xff000000;
			nTransparency = 0;
			nSize = 0F;
			nBlur = 0F;
			nAngle = 0F;
			nDistance = 0F;
			break;
		case 2:
			nColor = 0xff000000;
			nTransparency = 60;
			nSize = 100F;
			nBlur = 4F;
			nAngle = 180F;
			nDistance = 3F;
			break;
		case 3:
			nColor = 0xff000000;
			nTransparency = 60;
			nSize = 100F;
			nBlur = 4F;
			nAngle = 0F;
			nDistance = 3F;
			break;
		case 4:
			nColor = 0xff000000;
			nTransparency = 60;
			nSize = 100F;
			nBlur = 4F;
			nAngle = 270F;
			nDistance = 3F;
			break;
		case 5:
			nColor = 0xff000000;
			nTransparency = 60;
			nSize = 100F;
			nBlur = 4F;
			nAngle = 90F;
			nDistance = 3F;
			break;
		case 6:
			nColor = 0xff000000;
			nTransparency = 60;
			nSize = 100F;
			nBlur = 4F;
			nAngle = 45F;
			nDistance = 3F;
			break;
		case 7:
			nColor = 0xff000000;
			nTransparency = 60;
			nSize = 100F;
			nBlur = 4F;
			nAngle = 135F;
			nDistance = 3F;
			break;
		case 8:
			nColor = 0xff000000;
			nTransparency = 60;
			nSize = 100F;
			nBlur = 4F;
			nAngle = 315F;
			nDistance = 3F;
			break;
		case 9:
			nColor = 0xff000000;
			nTransparency = 60;
			nSize = 100F;
			nBlur = 4F;
			nAngle = 225F;
			nDistance = 3F;
			break;
		// Presets 10 and 19 keep angle and distance at 0; 10 uses transparency 60, size 102 and
		// blur 5, and 19 uses transparency 0, size 0 and blur 9.
		case 10:
			nColor = 0xff000000;
			nTransparency = 60;
			nSize = 102F;
			nBlur = 5F;
			nAngle = 0F;
			nDistance = 0F;
			break;
		case 11:
			nColor = 0xff000000;
			nTransparency = 50;
			nSize = 0F;
			nBlur = 5F;
			nAngle = 180F;
			nDistance = 4F;
			break;
		case 12:
			nColor = 0xff000000;
			nTransparency = 50;
			nSize = 0F;
			nBlur = 5F;
			nAngle = 0F;
			nDistance = 4F;
			break;
		case 13:
			nColor = 0xff000000;
			nTransparency = 50;
			nSize = 0F;
			nBlur = 5F;
			nAngle = 270F;
			nDistance = 4F;
			break;
		case 14:
			nColor = 0xff000000;
			nTransparency = 50;
			nSize = 0F;
			nBlur = 5F;
			nAngle = 90F;
			nDistance = 4F;
			break;
		case 15:
			nColor = 0xff000000;
			nTransparency = 50;
			nSize = 0F;
			nBlur = 5F;
			nAngle = 45F;
			nDistance = 4F;
			break;
		case 16:
			nColor = 0xff000000;
			nTransparency = 50;
			nSize = 0F;
			nBlur = 5F;
			nAngle = 135F;
			nDistance = 4F;
			break;
		case 17:
			nColor = 0xff000000;
			nTransparency = 50;
			nSize = 0F;
			nBlur = 5F;
			nAngle = 315F;
			nDistance = 4F;
			break;
		case 18:
			nColor = 0xff000000;
			nTransparency = 50;
			nSize = 0F;
			nBlur = 5F;
			nAngle = 225F;
			nDistance = 4F;
			break;
		case 19:
			nColor = 0xff000000;
			nTransparency = 0;
			nSize = 0F;
			nBlur = 9F;
			nAngle = 0F;
			nDistance = 0F;
			break;
		// Presets 20, 21, 23 and 24 share transparency 80, size 100 and blur 6 and differ in
		// angle, with distance 0 for 20 and 21 and 1 for 23 and 24. Preset 22 stands apart with
		// transparency 85, size 90, blur 12 and distance 25.
		case 20:
			nColor = 0xff000000;
			nTransparency = 80;
			nSize = 100F;
			nBlur = 6F;
			nAngle = 225F;
			nDistance = 0F;
			break;
		case 21:
			nColor = 0xff000000;
			nTransparency = 80;
			nSize = 100F;
			nBlur = 6F;
			nAngle = 315F;
			nDistance = 0F;
			break;
		case 22:
			nColor = 0xff000000;
			nTransparency = 85;
			nSize = 90F;
			nBlur = 12F;
			nAngle = 90F;
			nDistance = 25F;
			break;
		case 23:
			nColor = 0xff000000;
			nTransparency = 80;
			nSize = 100F;
			nBlur = 6F;
			nAngle = 135F;
			nDistance = 1F;
			break;
		case 24:
			nColor = 0xff000000;
			nTransparency = 80;
			nSize = 100F;
			nBlur = 6F;
			nAngle = 45F;
			nDistance = 1F;
			break;
		case 25:
			nColor = 0xff000000;
			nTransparency = 0;
			nSize = 0F;
			nBlur = 0F;
			nAngle = 0F;
			nDistance = 0F;
			break;
		default:
			break;					
		}
		
		// The given object is overwritten in place and returned, so pShadow must be non-null and
		// the caller's reference sees every change. nPreset is stored as passed even when it
		// matched no case.
		pShadow.nPreset = nPreset;
		pShadow.nColor = nColor;
		pShadow.nTransparency = nTransparency;
		pShadow.nSize = nSize;
		pShadow.nBlur = nBlur;
		pShadow.nAngle = nAngle;
		pShadow.nDistance = nDistance;
		
		return pShadow;
	}
	
	
	/**
	 * 기본적인 3D Format을 설정하여 리턴한다. 
	 * 
	 * @return EV.SHAPE_3D_FORMAT 
	 */
	public static EV.SHAPE_3D_FORMAT getDefault3DFormat(EV.SHAPE_3D_FORMAT p3DFormat, int nPreset)
	{	
		// Every non-zero case, the default included, sets nBevelTopType to nPreset itself: preset
		// 7 gives type 7, and an unlisted value such as 20 gives type 20. Preset 0 leaves the
		// current type alone.
		switch(nPreset)
		{
			case 0:
				// nothing
				break;
			case 1:
				p3DFormat.nBevelTopType = 1;
				break;
			case 2:
				p3DFormat.nBevelTopType = 2;
				break;
			case 3:
				p3DFormat.nBevelTopType = 3;
				break;
			case 4:
				p3DFormat.nBevelTopType = 4;
				break;
			case 5:
				p3DFormat.nBevelTopType = 5;
				break;
			case 6:
				p3DFormat.nBevelTopType = 6;
				break;
			case 7:
				p3DFormat.nBevelTopType = 7;
				break;
			case 8:
				p3DFormat.nBevelTopType = 8;
				break;
			case 9:
				p3DFormat.nBevelTopType = 9;
				break;
			case 10:
				p3DFormat.nBevelTopType = 10;
				break;
			case 11:
				p3DFormat.nBevelTopType = 11;
				break;
			case 12:
				p3DFormat.nBevelTopType = 12;
				break;
			default:
				p3DFormat.nBevelTopType = nPreset;
				break;					
		}
		
		// Any non-zero preset, negative ones included, resets top bevel width and height to 6, so
		// preset 3 ends with type 3, width 6 and height 6. Preset 0 returns the object untouched,
		// and the bottom bevel and other fields are never changed here.
		if(nPreset != 0)
		{
			p3DFormat.nBevelTopWidth = 6F;
			p3DFormat.nBevelTopHeight = 6F;
		}
		
		return p3DFormat;
	}
	
	
	/**
	 * 기본적인 3D Rotation을 설정하여 리턴한다.
	 * 
	 * @return EV.SHAPE_3D_ROTATION 
	 */
	public static EV.SHAPE_3D_ROTATION getDefault3DRotation(EV.SHAPE_3D_ROTATION p3DRotation, int nPreset)
	{
		CMLog.d("EvShapeInterfaceUtil", "3DRoatation nPreset " + nPreset);
		// UI 프리셋 번호를 엔진 프리셋 번호와 회전 값으로 바꾼다
		switch(nPreset)
		{
		// Only nPreset and the X, Y and Z rotations are written; camera type, perspective angle
		// and object position keep whatever the caller's object already held.
		case 0:
			p3DRotation.nPreset = 0;
			p3DRotation.nXRotation = 0F;
			p3DRotation.nYRotation = 0F;
			p3DRotation.nZRotation = 0F;
			break;
		case 1:
			p3DRotation.nPreset = 9;
			p3DRotation.nXRotation = 26F;
			p3DRotation.nYRotation = 18F;
			p3DRotation.nZRotation = 0F;
			break;
		case 2:
			p3DRotation.nPreset = 7;
			p3DRotation.nXRotation = 334F;
			p3DRotation.nYRotation = 18F;
			p3DRotation.nZRotation = 0F;
			break;
		// Worked example: UI preset 3 becomes engine preset 2 with X 45, Y 35 and Z 0. Engine
		// numbers do not follow the UI order, since UI 1 gives 9 and UI 2 gives 7.
		case 3:
			p3DRotation.nPreset = 2;
			p3DRotation.nXRotation = 45F;
			p3DRotation.nYRotation = 35F;
			p3DRotation.nZRotation = 0F;
			break;
		case 4:
			p3DRotation.nPreset = 3;
			p3DRotation.nXRotation = 315F;
			p3DRotation.nYRotation = 35F;
			p3DRotation.nZRotation = 0F;
			break;
		case 5:
			p3DRotation.nPreset = 6;
			p3DRotation.nXRotation = 64F;
			p3DRotation.nYRotation = 18F;
			p3DRotation.nZRotation = 0F;
			break;
		case 6:
			p3DRotation.nPreset = 10;
			p3DRotation.nXRotation = 296F;
			p3DRotation.nYRotation = 18F;
			p3DRotation.nZRotation = 0F;
			break;
		case 7:
			p3DRotation.nPreset = 4;
			p3DRotation.nXRotation = 314F;
			p3DRotation.nYRotation = 324F;
			p3DRotation.nZRotation = 60F;
			break;
		case 8:
			p3DRotation.nPreset = 5;
			p3DRotation.nXRotation = 314F;
			p3DRotation.nYRotation = 35F;
			p3DRotation.nZRotation = 299F;
			break;
		case 9:
			p3DRotation.nPreset = 11;
			p3DRotation.nXRotation = 53F;
			p3DRotation.nYRotation = 301F;
			p3DRotation.nZRotation = 302F;
			break;
		case 10:
			p3DRotation.nPreset = 8;
			p3DRotation.nXRotation = 306F;
			p3DRotation.nYRotation = 301F;
			p3DRotation.nZRotation = 57F;
			break;
		// An unlisted preset leaves the whole object as passed, nPreset included, whereas
		// getShadowInfo records the unknown number and zeroes the values.
		default:
			break;					
		}
		
		// Returns the same instance it was given, so callers may ignore the return value or chain
		// on it.
		return p3DRotation;
	}
}
