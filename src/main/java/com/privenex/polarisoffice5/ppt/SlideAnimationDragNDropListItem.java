package com.privenex.polarisoffice5.ppt;

import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;

/**
 * Holds one row of the slide animation drag-and-drop list. It copies the fields of an
 * EV.SLIDE_ANIMATION_INFO and derives two resource ids from them: an icon (mResId) from the preset
 * and animation type, and a label (mString) from the frame type. Only nOrder, nFrameID and the two
 * derived ids are readable from outside this class.
 */
public class SlideAnimationDragNDropListItem {
	
	private boolean mIs = false;
	
	/**
	 * Stays 0 when no icon matches. That happens for an animation type with no case under preset 2
	 * or 3, and in the final else branch of setresource.
	 */
	private int mResId = 0;
	/**
	 * A string resource id, not text. setstring always gives it a non-zero value through its
	 * default case. Only the final else branch of setresource can reset it to 0.
	 */
	private int mString = 0;
	
	private int nPageNum = 0;
	private int nIndex = 0;
	private int nMoveIndex = 0;
	private int nAnimationType = 0;
	private int nDirectionType = 0;
	private int nShapesType = 0;
	private int nSpokesType = 0;
	private int nVanishingPointType = 0;
	private int nPresetType = 0;
	private int nTriggerType = 0;
	private int nDuration = 0;
	private int nDelay = 0;
	private int nOrder = 0;
	private int nFrameType = 0;
	private int nFrameID = 0;
	
	/**
	 * The fields are copied one by one, so later changes to a_info do not reach this item unless
	 * setinfo is called.
	 */
	public SlideAnimationDragNDropListItem(boolean bIs, EV.SLIDE_ANIMATION_INFO a_info) {
		
		nPageNum = a_info.nPageNum;
		nIndex = a_info.nIndex;
		nMoveIndex = a_info.nMoveIndex;
		nAnimationType = a_info.nAnimationType;
		nDirectionType = a_info.nDirectionType;
		nShapesType = a_info.nShapesType;
		nSpokesType = a_info.nSpokesType;
		nVanishingPointType = a_info.nVanishingPointType;
		nPresetType = a_info.nPresetType;
		nTriggerType = a_info.nTriggerType;
		nDuration = a_info.nDuration;
		nDelay = a_info.nDelay;
		nOrder = a_info.nOrder;
		nFrameType = a_info.nFrameType;
		nFrameID = a_info.nFrameID;
		
		mIs = bIs;
		
		// This order matters. setresource can zero mString for an unrecognised preset, so it must
		// run after setstring. If the two calls were swapped, setstring would put back a shape
		// label on rows whose icon is 0.
		setstring();
		setresource();
		
	}
	
	/**
	 * Picks the list icon. Preset 2 uses the entrance table and preset 3 uses the exit table. Any
	 * other preset shows the unknown icon only when the animation type is 40, and otherwise clears
	 * both the icon and the label. The same animation number can map to different icons under
	 * different presets. For example, 11 gives entrance_11 under preset 2 but exit_11 under preset
	 * 3, and 32 has no entrance case at all.
	 */
	private void setresource()
	{
		//////////////////////////////
		// Entrance Animation 		//
		//////////////////////////////
		if(nPresetType == 2)
		{
			// No default case here. An unlisted animation type keeps mResId at its current value,
			// which is 0 on a new item, while mString keeps the label from setstring.
			switch(nAnimationType)
			{
				case 1:					// 나타내기
					mResId = R.drawable.ico_ani_entrance_01;
					break;
					
				case 2:					// 날아오기
					mResId = R.drawable.ico_ani_entrance_02;
					break;
					
				case 3:					// 멀어지기
					mResId = R.drawable.ico_ani_entrance_03;
					break;
					
				case 4:					// 떠오르기
					mResId = R.drawable.ico_ani_entrance_04;
					break;
					
				case 5:					// 분할
					mResId = R.drawable.ico_ani_entrance_05;
					break;
					
				case 6:					// 닦아내기
					mResId = R.drawable.ico_ani_entrance_06;
					break;		
				
				case 7:					// 모양
					mResId = R.drawable.ico_ani_entrance_07;
					break;
					
				case 8:					// 바퀴
					mResId = R.drawable.ico_ani_entrance_08;
					break;
					
				case 9:					// 임의 막대 모양
					mResId = R.drawable.ico_ani_entrance_09;
					break;
					
				case 10:				// 바둑판 무늬
					mResId = R.drawable.ico_ani_entrance_10;
					break;
					
				case 11:				// 번쩍
					mResId = R.drawable.ico_ani_entrance_11;
					break;
					
				case 12:				// 회전식
					mResId = R.drawable.ico_ani_entrance_12;
					break;
					
				case 13:				// 두드러진 번쩍임
					mResId = R.drawable.ico_ani_entrance_13;
					break;
					
				// Type 40 shows the generic unknown icon under every preset, including the final
				// else-if below.
				case 40:				// 특정 값에 대한 아무 효과 없게 만듬
					mResId = R.drawable.ico_ani_unknown;
					break;
					
			}
		}
		/////////////////////////////////
		// Leaving Animation		   //
		/////////////////////////////////
		else if(nPresetType == 3)
		{
			// The exit numbering is not a copy of the entrance numbering. Types 32 to 35 appear
			// only here, while 2 and 5 to 13 are shared with different drawables. An unlisted type
			// leaves mResId unchanged.
			switch(nAnimationType)
			{
			case 32:					// 사라지기
				mResId = R.drawable.ico_ani_exit_01;
				break;
				
			case 2:						// 날아가기
				mResId = R.drawable.ico_ani_exit_02;
				break;		
				
			case 33:					// 흩어지기
				mResId = R.drawable.ico_ani_exit_03;
				break;
				
			case 34:					// 내려가기
				mResId = R.drawable.ico_ani_exit_04;
				break;
			case 5:						// 분할
				mResId = R.drawable.ico_ani_exit_05;
				break;
			case 6:						// 닦아내기
				mResId = R.drawable.ico_ani_exit_06;
				break;
				
			case 7:						// 모양
				mResId = R.drawable.ico_ani_exit_07;
				break;
				
			case 8:						// 바퀴
				mResId = R.drawable.ico_ani_exit_08;
				break;
				
			case 9:						// 임의 막대 모양
				mResId = R.drawable.ico_ani_exit_09;
				break;
				
			case 35:					// 편 채로 유지(나뭇잎처럼 펼쳐지는...)
				mResId = R.drawable.ico_ani_exit_10;
				break;
				
			case 11:					// 바둑판 무늬
				mResId = R.drawable.ico_ani_exit_11;
				break;
				
			case 12:					// 번쩍
				mResId = R.drawable.ico_ani_exit_12;
				break;
				
			case 13:					// 회전식
				mResId = R.drawable.ico_ani_exit_13;
				break;
				
			case 40:
				mResId = R.drawable.ico_ani_unknown;
				break;
			}
		}
		///////////////////////////////
		// Other Animation			 //
		///////////////////////////////
		else if(nAnimationType == 40)
		{
			// Outside presets 2 and 3, only type 40 gets an icon. mString is left as setstring set
			// it.
			mResId = R.drawable.ico_ani_unknown;
		}
		else
		{
			// Both ids become 0, so callers must be able to handle a row with neither an icon nor
			// a label.
			mResId =0;
			mString =0;
		}
	}
	
	/**
	 * Maps the frame type to a label string id. Every value outside 1 to 181, including 0 and
	 * negatives, falls through to the generic shape label. Because this method is public, a later
	 * call re-sets mString even after setresource has cleared it.
	 */
	public void setstring()
	{
		switch(nFrameType)
		{
			case 1:
			mString = R.string.slide_ani_frame_line;	//"선";
			break;
			case 2:
			mString = R.string.slide_ani_frame_arrow;	//"화살표";
			break;
			case 3:
			mString = R.string.slide_ani_frame_elbow_connector;//"세로 선 화살표 연결자";
			break;
			case 4:
			mString = R.string.slide_ani_frame_curved_connector;//"곡선 화살표 연결자";
			break;
			case 5:
			mString = R.string.slide_ani_frame_freeform;//"자유형";
			break;
			case 6:
			mString = R.string.slide_ani_frame_rectangle;//"직사각형";
			break;
			case 7:
			mString = R.string.slide_ani_frame_rounded_rectangle;//"채워진 상자";		
			break;
			case 8:
			mString = R.string.slide_ani_frame_snip_single_coner_rectangle;//"채워진 단일 꼭지점 표시 직사각";
			break;
			case 9:
			mString = R.string.slide_ani_frame_snip_same_side_coner_rectangle;//"채워진 같은 면 꼭지점 표시 직사각";
			break;
			case 10:
			mString = R.string.slide_ani_frame_snip_diagonal_coner_rectangle;//"채워진 대각 꼭지점 표시 직사각"; 		
			break;
			case 11:
			mString = R.string.slide_ani_frame_snip_and_round_single_coner_rectangle;//"채워진 단일 꼭지점 표시 및 둥근 직사각";
			break;
			case 12:
			mString = R.string.slide_ani_frame_round_single_coner_rectangle;//"채워진 단일 및 둥근 꼭지점 직사각"; 		
			break;
			case 13:
			mString = R.string.slide_ani_frame_round_same_side_coner_rectangle;//"채워진 같은 면 둥근 꼭지점 직사각";		
			break;
			case 14:
			mString = R.string.slide_ani_frame_round_diagonal_coner_rectangle;//"채워진 대각 둥근 꼭지점 직사각";
			break;
			// Frame types 15 and 16 share one text box label on purpose, so the label alone cannot
			// tell them apart.
			case 15:
			mString = R.string.slide_ani_frame_text_box;//"텍스트 상자";						
			break;
			case 16:
			mString = R.string.slide_ani_frame_text_box;//"텍스트 상자";										
			break;
			case 17:
			mString = R.string.slide_ani_frame_oval;//"타원";															
			break;
			case 18: 	//이등변 삼각형
			mString = R.string.slide_ani_frame_isosceles_triangle;  //"이등변 삼각형";
			break;
			case 19: 	//직각 삼각형
			mString = R.string.slide_ani_frame_right_triangle;  //"직각 삼각형";
			break;
			case 20: 	//평행4변형
			mString = R.string.slide_ani_frame_parallelogram;  //"평행4변형";			
			break;
			case 21: 		//사다리꼴
			mString = R.string.slide_ani_frame_trapezoid;  //"사다리꼴";									
			break;
			case 22: 			//마름모
			mString = R.string.slide_ani_frame_diamond;  //"마름모";							
			break;
			case 23: 	//정오각형
			mString = R.string.slide_ani_frame_regular_pentagon;  //"정오각형";							
			break;
			case 24: 			//육각형
			mString = R.string.slide_ani_frame_heptagon;  //"육각형";									
			break;
			case 25: 			//칠각형
			mString = R.string.slide_ani_frame_heptagon;  //"칠각형";									
			break;
			case 26: 			//팔각형
			mString = R.string.slide_ani_frame_octagon;  //"팔각형";											
			break;
			case 27: 			//10각형
			mString = R.string.slide_ani_frame_decagon;  //"10각형";
			break; 
			case 28: 		//12각형
			mString = R.string.slide_ani_frame_dodecagon;  //"12각형";
			break;	
			case 29: 				//파이
			mString = R.string.slide_ani_frame_pie;  //"파이";	
			break;			
			case 30: 			//현
			mString = R.string.slide_ani_frame_chord;  //"현";
			break;				
			case 31: 			//물방울
			mString = R.string.slide_ani_frame_teardrop;  //"물방울";
			break;							
			case 32: 			//틀
			mString = R.string.slide_ani_frame_frame;  //"프레임";
			break;				
			case 33: 		//1/2 틀
			mString = R.string.slide_ani_frame_half_frame;  //"1/2 프레임";
			break;			 	
			case 34:
			mString = R.string.slide_ani_frame_l_shape;  //"L 모양";
			break;															
			case 35: 	//대각선 편 형상
			mString = R.string.slide_ani_frame_diagonal_stripe;  //"대각선 편 형상";
			break;
			case 36: 				//십자형
			mString = R.string.slide_ani_frame_plus;  //"십자형";
			break;
			case 37: 			//육각형 이면 도형
			mString = R.string.slide_ani_frame_plaque;  //"육각형 이면 도형";
			break;
			case 38: 				//입체 원통형
			mString = R.string.slide_ani_frame_can;  //"입체 원통형";
			break;
			case 39: 				//평면 정육면체, 입체로 만들어짐
			mString = R.string.slide_ani_frame_cube;  //"입체 정육면체";
			break;
			case 40:
			mString = R.string.slide_ani_frame_bevel;  //"베벨";
			break;
			case 41:				//이중 원
			mString = R.string.slide_ani_frame_donut;  //"도넛";
			break;
			case 42: 			//삭제선 금지 기호
			mString = R.string.slide_ani_frame_no_symbol;  //"삭제선 금지 기호";
			break;
			case 43: 			//링꼴
			mString = R.string.slide_ani_frame_block_arc;  //"블록호";
			break;
			case 44: 		// 접힌꼬깔
			mString = R.string.slide_ani_frame_folded_corner;  //"접힌꼬깔";
			break;
			case 45: 		//  웃는얼굴
			mString = R.string.slide_ani_frame_smiley_face;  //"웃는 얼굴";
			break;
			case 46: 			//  하트
			mString = R.string.slide_ani_frame_heart;  //"하트";
			break;
			case 47: 	//  번개모양
			mString = R.string.slide_ani_frame_lightning_bolt;  //"번개 블트";
			break;
			case 48: 				// 태양
			mString = R.string.slide_ani_frame_sun;  //"태양";
			break;
			case 49: 				//초승달형
			mString = R.string.slide_ani_frame_moon;  //"달";
			break;
			case 50: 			//구름형
			mString = R.string.slide_ani_frame_cloud;  //"구름";
			break;
			case 51: 				//호형
			mString = R.string.slide_ani_frame_arc;  //"호";
			break;
			case 52: 	//대괄호
			mString = R.string.slide_ani_frame_double_bracket;  //"이중 대괄호";
			break;
			case 53: 		// 중괄호
			mString = R.string.slide_ani_frame_double_brace;  //"이중 중괄호";
			break;
			case 54: 		//좌 대괄호
			mString = R.string.slide_ani_frame_left_bracket;  //"좌 대괄호";
			break;
			case 55: 		//우 대괄호
			mString = R.string.slide_ani_frame_right_bracket;  //"우 대괄호";
			break; 
			case 56: 		//좌 중괄호
			mString = R.string.slide_ani_frame_left_brace;  //"좌 중괄호";
			break;
			case 57: 		// 우 중괄호
			mString = R.string.slide_ani_frame_right_brace;  //"우 중괄호";
			break;
			case 58: 		// 우 화살표
			mString = R.string.slide_ani_frame_right_arrow;  //"우 화살표";
			break;
			case 59: 		// 좌 화살표
			mString = R.string.slide_ani_frame_left_arrow;  //"좌 화살표";
			break;
			case 60: 			//윗 화살표
			mString = R.string.slide_ani_frame_up_arrow;  //"위쪽 화살표";
			break;
			case 61: 		//아래 화살표
			mString = R.string.slide_ani_frame_down_arrow;  //"아래쪽 화살표";
			break;
			case 62: 	// 좌우 화살표
			mString = R.string.slide_ani_frame_left_right_arrow;  //"좌우 화살표";
			break;
			case 63: 		// 위아래 화살표
			mString = R.string.slide_ani_frame_up_down_arrow;  //"위아래 화살표";
			break;
			case 64: 		// 4중 화살표
			mString = R.string.slide_ani_frame_quad_arrow;  //"4중 화살표";
			break;
			case 65: 	// 좌우상 화살표
			mString = R.string.slide_ani_frame_left_right_up_arrow;  //"좌우위 화살표";
			break;
			case 66: 		// 굽은 화살표
			mString = R.string.slide_ani_frame_bent_arrow;  //"굽은 화살표";
			break;
			case 67: 		// U턴 화살표
			mString = R.string.slide_ani_frame_u_turn_arrow;  //"U자형 화살표";
			break;
			case 68: 		//좌위방향 화살표
			mString = R.string.slide_ani_frame_left_up_arrow;  //"왼쪽 위 화살표";
			break;
			case 69: 		//굽은 위 화살표
			mString = R.string.slide_ani_frame_bent_up_arrow;  //"굽은 위 화살표";
			break;
			case 70: 	//굽은 우 화살표
			mString = R.string.slide_ani_frame_curved_right_arrow;  //"굽은 오른쪽 화살표";
			break;			
			case 71: 	//굽은 좌 화살표
			mString = R.string.slide_ani_frame_curved_left_arrow;  //"굽은 왼쪽 화살표";
			break;
			case 72:		//굽은 위 화살표
			mString = R.string.slide_ani_frame_curved_up_arrow;  //"굽은 위 화살표";
			break;
			case 73: 	// 굽은 아래 화살표
			mString = R.string.slide_ani_frame_curved_down_arrow;  //"굽은 아래 화살표";
			break;
			case 74: 				// 편 우 화살표
			mString = R.string.slide_ani_frame_striped_right_arrow;  //"설익은 오른쪽 화살표";
			break;
			case 75: 				// 모따기한 우화살표
			mString = R.string.slide_ani_frame_notched_right_arrow;  //"뾰족한 오른쪽 화살표";
			break;
			case 76: 				// 오각형
			mString = R.string.slide_ani_frame_pentagon;  //"오각형";
			break;
			case 77: 				// 쉐반표시
			mString = R.string.slide_ani_frame_chevron_up;  //"상향 화살표 모양";
			break;
			case 78: 	// 오른쪽 화살표 풍선 설명
			mString = R.string.slide_ani_frame_right_arrow_callout;  //"오른쪽 화살표 설명선";
			break;			
			case 79: 		// 아래쪽 화살표 풍선 설명
			mString = R.string.slide_ani_frame_down_arrow_callout;  //"아래쪽 화살표 설명선";
			break;			
			case 80: 		// 왼쪽 화살표 풍선 설명
			mString = R.string.slide_ani_frame_left_arrow_callout;  //"왼쪽 화살표 설명선";
			break;			
			case 81: 		// 위쪽 화살표 풍선 설명
			mString = R.string.slide_ani_frame_up_arrow_callout;  //"위쪽 화살표 설명선";
			break;										
			case 82: // 좌우 화살표 풍선 설명
			mString = R.string.slide_ani_frame_left_right_arrow_callout;  //"양쪽 화살표 설명선";
			break;										
			case 83: 		// 4중 화살표 풍선 설명
			mString = R.string.slide_ani_frame_quad_arrow_callout;  //"네방향 화살표 설명선";
			break;										
			case 84: 	//원형 화살표 
			mString = R.string.slide_ani_frame_circular_arrow_callout;  //"회색 화살표 설명선";
			break;
			case 85:
			mString = R.string.slide_ani_frame_equation_plus;  //"덧셈기호";
			break;											
			case 86:
			mString = R.string.slide_ani_frame_equation_minus;  //"뺄셈기호";
			break;	
			case 87:
			mString = R.string.slide_ani_frame_equation_multiply;  //"곱셈기호";
			break;	
			case 88:
			mString = R.string.slide_ani_frame_equation_division;  //"나눗셈기호";
			break;	
			case 89:
			mString = R.string.slide_ani_frame_equation_equal;  //"등호";
			break;	
			case 90:
			mString = R.string.slide_ani_frame_equation_not_equal;  //"같지 않음 기호";
			break;	
			// flowchart ---------------------------------------------------------------
			case 91:
			mString = R.string.slide_ani_frame_process;  //"처리";
			break;	
			case 92:
			mString = R.string.slide_ani_frame_alternate_process;  //"대체 처리";
			break;	
			case 93:
			mString = R.string.slide_ani_frame_decision;  //"결정";
			break;	
			case 94:
			mString = R.string.slide_ani_frame_data;  //"데이터";
			break;	
			case 95:
			mString = R.string.slide_ani_frame_predefined_process;  //"미리 정의된 처리";
			break;	
			case 96:
			mString = R.string.slide_ani_frame_internal_storage;  //"내부저장소";
			break;	
			case 97:
			mString = R.string.slide_ani_frame_document;  //"문서";
			break;	
			case 98:
			mString = R.string.slide_ani_frame_multi_document;  //"다중 문서";
			break;	
			case 99:
			mString = R.string.slide_ani_frame_terminator;  //"터미네이터";
			break;	
			case 100:
			mString = R.string.slide_ani_frame_preparation;  //"준비";
			break;	
			case 101:
			mString = R.string.slide_ani_frame_manual_input;  //"수동 입력";
			break;	
			case 102:
			mString = R.string.slide_ani_frame_manual_operation;  //"수동 작업";
			break;	
			case 103:
			mString = R.string.slide_ani_frame_connector;  //"커넥터";
			break;	
			case 104:
			mString = R.string.slide_ani_frame_off_page_connector;  //"오프 페이지 커넥터";
			break;	
			case 105:
			mString = R.string.slide_ani_frame_card;  //"카드";
			break;	
			case 106:
			mString = R.string.slide_ani_frame_punched_tape;  //"종이 테이프";
			break;	
			case 107:
			mString = R.string.slide_ani_frame_summing_junction;  //"대표 삽입";
			break;	
			case 108:
			mString = R.string.slide_ani_frame_or;  //"또는";
			break;	
			case 109:
			mString = R.string.slide_ani_frame_collate;  //"대조";
			break;	
			case 110:
			mString = R.string.slide_ani_frame_sort;  //"정렬";
			break;	
			case 111:
			mString = R.string.slide_ani_frame_extract;  //"요약";
			break;	
			case 112:
			mString = R.string.slide_ani_frame_merge;  //"병합";
			break;	
			case 113:
			mString = R.string.slide_ani_frame_stored_data;  //"저장된 데이터";
			break;	
			case 114:
			mString = R.string.slide_ani_frame_delay;  //"연기";
			break;	
			case 115:
			mString = R.string.slide_ani_frame_sequential_access_storagey;  //"가려짐";
			break;	
			case 116:
			mString = R.string.slide_ani_frame_magnetic_disk;  //"동기화된 데이터 저장 장치";
			break;	
			case 117:
			mString = R.string.slide_ani_frame_direct_access_storage;  //"- 꺾음표";
			break;	
			case 118:
			mString = R.string.slide_ani_frame_display;  //"화면 표시";
			break;	
			// explosion
			case 119:
			mString = R.string.slide_ani_frame_explosion_1;  //"폭발1";
			break;	
			case 120:
			mString = R.string.slide_ani_frame_explosion_2;  //"폭발2";
			break;	
			// st_multistar
			case 121: 
			mString = R.string.slide_ani_frame_4_point_star;  //"4점별";
			break;	
			case 122: 
			mString = R.string.slide_ani_frame_5_point_star;  //"5점별";
			break;	
			case 123: 
			mString = R.string.slide_ani_frame_6_point_star;  //"6점별";
			break;	
			case 124: 
			mString = R.string.slide_ani_frame_7_point_star;//"7점별";
			break;	
			case 125: 
			mString = R.string.slide_ani_frame_8_point_star;  //"8점별";
			break;	
			case 126: 
			mString = R.string.slide_ani_frame_10_point_star;  //"10점별";
			break;	
			case 127: 
			mString = R.string.slide_ani_frame_12_point_star;  //"12점별";
			break;	
			case 128: 
			mString = R.string.slide_ani_frame_16_point_star;  //"16점별";
			break;	
			case 129: 
			mString = R.string.slide_ani_frame_24_point_star;  //"24점별";
			break;	
			case 130: 
			mString = R.string.slide_ani_frame_32_point_star;  //"32점별";
			break;
			// E.O st_multistar /////////////////////////////////////////////////////////
			case 131: 
			mString = R.string.slide_ani_frame_up_ribbon;  //"위 리본";
			break;	
			case 132: 
			mString = R.string.slide_ani_frame_down_ribbon;  //"아래쪽 리본";
			break;	
			case 133: 
			mString = R.string.slide_ani_frame_curved_up_ribbon;  //"굽은 위쪽 리본";
			break;	
			case 134: 
			mString = R.string.slide_ani_frame_curved_down_ribbon;  //"굽은 아래쪽 리본";
			break;	
			case 135: 
			mString = R.string.slide_ani_frame_vertical_scroll;  //"세로 스크롤";
			break;	
			case 136: 
			mString = R.string.slide_ani_frame_horizontal_scroll;  //"가로 스크롤";
			break;	
			case 137: 
			mString = R.string.slide_ani_frame_waves;  //"파도";
			break;					
			case 138: 
			mString = R.string.slide_ani_frame_double_waves;  //"이중 파도";
			break;
			// callout
			case 139:
			mString = R.string.slide_ani_frame_rectangular_callout;  //"직사각형형 설명선";
			break;					
			case 140:
			mString = R.string.slide_ani_frame_rounded_rectangular_callout;  //"둥근 직사각형 설명선";
			break;
			case 141:
			mString = R.string.slide_ani_frame_oval_callout;  //"타원형 설명선";
			break;					
			case 142:
			mString = R.string.slide_ani_frame_cloud_callout;  //"구름형 설명선";
			break;
			case 143:
			mString = R.string.slide_ani_frame_line_callout_1;  //"설명선 1";
			break;					
			case 144:
			mString = R.string.slide_ani_frame_line_callout_2;  //"설명선 2";
			break;
			case 145:
			mString = R.string.slide_ani_frame_line_callout_3;  //"설명선 3";
			break;					
			case 146:
			mString = R.string.slide_ani_frame_line_callout_1_accent_bar;  //"액센트 막대가 있는 설명선 1";
			break;
			case 147:
			mString = R.string.slide_ani_frame_line_callout_2_accent_bar;  //"액센트 막대가 있는 설명선 2";
			break;					
			case 148:
			mString = R.string.slide_ani_frame_line_callout_3_accent_bar;  //"액센트 막대가 있는 설명선 3";
			break;
			case 149:
			mString = R.string.slide_ani_frame_line_callout_1_no_border;  //"프레임이 없는 설명선 1";
			break;					
			case 150:
			mString = R.string.slide_ani_frame_line_callout_2_no_border;  //"프레임이 없는 설명선 2";
			break;
			case 151:
			mString = R.string.slide_ani_frame_line_callout_3_no_border;  //"프레임이 없는 설명선 3";
			break;					
			case 152:
			mString = R.string.slide_ani_frame_line_callout_1_border_and_accent_bar;  //"테두리 및 액센트 막대가 있는 설명선 1";
			break;
			case 153:
			mString = R.string.slide_ani_frame_line_callout_2_border_and_accent_bar;  //"테두리 및 액센트 막대가 있는 설명선 2";
			break;					
			case 154:
			mString = R.string.slide_ani_frame_line_callout_3_border_and_accent_bar;  //"테두리 및 액센트 막대가 있는 설명선 3";
			break;
			
			// action buttons
			case 155:
				mString = R.string.slide_ani_frame_back_or_previous;	//"이전 또는 뒤로(D)";
				break;
			case 156:
				mString = R.string.slide_ani_frame_forward_or_next;  //"다음 또는 앞으로(W)";
				break;
			case 157:
				mString = R.string.slide_ani_frame_beginning;	//"시작(S)";
				break;
			case 158:
				mString = R.string.slide_ani_frame_end;  //"끝(E)";
				break;
			case 159:
				mString = R.string.slide_ani_frame_home;	//"홈(H)";
				break;
			case 160:
				mString = R.string.slide_ani_frame_information;  //"정보(I)";
				break;
			case 161:
				mString = R.string.slide_ani_frame_return; 		 //"돌아가기(R)";
				break;
			case 162:
				mString = R.string.slide_ani_frame_movie;	  //"동영상(M)";
				break;
			// This reuses the same document string as flowchart type 97, so action button 163 and
			// the flowchart document shape show identical labels.
			case 163:
				mString = R.string.slide_ani_frame_document;  //"문서(D)";
				break;
			case 164:
				mString = R.string.slide_ani_frame_sound;	//"사운드(S)";
				break;
			case 165:
				mString = R.string.slide_ani_frame_help;	//"도움말(H)";
				break;
			case 166:
				mString = R.string.slide_ani_frame_custom;  //"사용자 지정 단추(B)";
				break;
				// object
			case 167:
				mString = R.string.slide_ani_frame_table;	//"표";
				break;
			case 168:
				mString = R.string.slide_ani_frame_picture;  //"그림";
				break;
			case 169:
				mString = R.string.slide_ani_frame_diagram;  //"다이어그램";
				break;
			case 170:
				mString = R.string.slide_ani_frame_chart;  //"차트";
				break;
			case 171:
				mString = R.string.slide_ani_frame_video;  //"비디오";
				break;
			case 172:
				mString = R.string.slide_ani_frame_audio;  //"오디오";
				break;
			case 173:
				mString = R.string.slide_ani_frame_group;  //"그룹";
				break;
			case 174:
				mString = R.string.slide_ani_frame_object;  //"객체";
				break;
				// placeholder
			case 175:
				mString = R.string.slide_ani_frame_placeholder_title;  //"제목 자리 표시자";
				break;
			case 176:
				mString = R.string.slide_ani_frame_placeholder_subtitle;  //"부제목 자리 표시자";
				break;
			case 177:
				mString = R.string.slide_ani_frame_placeholder_object;  //"개체 자리 표시자";
				break;
			case 178:
				mString = R.string.slide_ani_frame_placeholder_text;  //"텍스트 자리 표시자";
				break;
			case 179:
				mString = R.string.slide_ani_frame_placeholder_picture;  //"그림 자리 표시자";
				break;
			case 180:
				mString = R.string.slide_ani_frame_placeholder_vertical_title;  //"세로 제목 자리 표시자";
				break;
			case 181:
				mString = R.string.slide_ani_frame_placeholder_vertical_text;  //"세로 텍스트 자리 표시자";
				break;

		
			// The fallback keeps mString non-zero for any frame type without its own case,
			// including values added later.
			default:
			mString = R.string.slide_ani_frame_shape;  //"도형";
			break;
		}
		
	}
	
	/**
	 * Only refreshes the raw fields. mResId and mString keep the values derived at construction,
	 * so getResId and getStingId do not follow a changed preset, animation or frame type unless
	 * setstring and setresource are run again.
	 */
	public void setinfo(EV.SLIDE_ANIMATION_INFO a_info)
	{
		nPageNum = a_info.nPageNum; 
		nIndex = a_info.nIndex; 
		nMoveIndex = a_info.nMoveIndex; 
		nAnimationType = a_info.nAnimationType; 
		nDirectionType = a_info.nDirectionType; 
		nShapesType = a_info.nShapesType; 
		nSpokesType = a_info.nSpokesType; 
		nVanishingPointType = a_info.nVanishingPointType; 
		nPresetType = a_info.nPresetType; 
		nTriggerType = a_info.nTriggerType; 
		nDuration = a_info.nDuration; 
		nDelay = a_info.nDelay; 
		nOrder = a_info.nOrder; 
		nFrameType = a_info.nFrameType; 
		nFrameID = a_info.nFrameID; 
	}
	/**
	 * Returns 0 when setresource found no icon. Check for 0 before using it as a drawable id.
	 */
	public int getResId()
	{
		return mResId;
	}
	/**
	 * Returns 0 only when setresource reached its final else branch. Otherwise the result is a
	 * valid string id.
	 */
	public int getStingId()
	{
		return mString;
	}
	
	/**
	 * Returns the animation order copied from the info, which the list uses for sorting or
	 * reordering. It is not recomputed when the item moves in the list.
	 */
	public int getNoder()
	{
		return nOrder;
	}
	
	/**
	 * Returns the frame id copied from the info at construction or at the last setinfo call.
	 */
	public int getFrameId()
	{
		return nFrameID;
	}
}
