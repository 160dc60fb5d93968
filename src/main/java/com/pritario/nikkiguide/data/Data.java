/*
 * Base for records read from single text lines, and home of the item category scheme used by
 * subclasses. Subclasses supply instance(), which Chapter and Concept implement by returning a new
 * empty object, and parse(), which fills an object from one line and reports success. Category IDs
 * form a three-level tree: top category (cate1), sub-category (cate2) and detail (cate3).
 * initialize() loads a localized label for each node from string resources, and
 * getItemCategoryName() walks the tree to return the most specific label it knows.
 */
package com.pritario.nikkiguide.data;

import android.content.Context;

import com.pritario.nikkiguide.R;

public abstract class Data {

	/**
	 * Top-level category IDs run from 1 to 10 with no gaps and are matched against cate1 in
	 * getItemCategoryName.
	 */
	public static final int ID_HAIR = 1;
	public static final int ID_ONEPIECE = 2;
	public static final int ID_OUTER = 3;
	public static final int ID_TOP = 4;
	public static final int ID_BOTTOM = 5;
	public static final int ID_SOCKS = 6;
	public static final int ID_SHOES = 7;
	public static final int ID_DECO = 8;
	public static final int ID_BEAUTY = 9;
	public static final int ID_SOUL = 10;
	
	/**
	 * Sub-category IDs are unique only under their parent, because cate2 is read only after cate1
	 * has matched. The same number may therefore appear in different groups.
	 */
	public static final int ID_SOCKS_DECO = 1;
	public static final int ID_SOCKS_SOCKS = 2;
	
	public static final int ID_DECO_HEAD = 1;
	public static final int ID_DECO_EAR = 2;
	/**
	 * Although this value sits with the deco sub-categories, it is matched as cate3 under
	 * ID_DECO_HAND, next to ID_DECO_HAND_LEFT and ID_DECO_HAND_RIGHT.
	 */
	public static final int ID_DECO_HAND_GLOVE = 3;
	public static final int ID_DECO_HAND = 4;
	public static final int ID_DECO_PROPS = 5;
	public static final int ID_DECO_WAIST = 6;
	public static final int ID_DECO_SPECIAL = 7;
	/**
	 * As a cate2 under ID_DECO, the value 3 selects the neck group. Gloves are checked only at
	 * cate3, so the two never meet in the same switch.
	 */
	public static final int ID_DECO_NECK = 3;
	
	/**
	 * Detail IDs (cate3) for head decorations; any cate3 outside 1 to 4 falls back to the plain
	 * head label.
	 */
	public static final int ID_DECO_HEAD_HAT = 1;
	public static final int ID_DECO_HEAD_BANDANA = 2;
	public static final int ID_DECO_HEAD_FOREHEAD = 3;
	public static final int ID_DECO_HEAD_EAR = 4;
	
	public static final int ID_DECO_NECK_SCARF = 1;
	public static final int ID_DECO_NECK_NECKLE = 2;
	
	public static final int ID_DECO_PROPS_LEFT = 1;
	public static final int ID_DECO_PROPS_RIGHT = 2;
	public static final int ID_DECO_PROPS_BOTH = 3;
	
	public static final int ID_DECO_HAND_LEFT = 1;
	public static final int ID_DECO_HAND_RIGHT = 2;
	
	/**
	 * Detail IDs for special decorations run from 1 to 13; any other cate3 falls back to
	 * DECO_SPECIAL.
	 */
	public static final int ID_DECO_SPECIAL_FACE = 1;
	public static final int ID_DECO_SPECIAL_GLASSES = 2;
	public static final int ID_DECO_SPECIAL_SHOULDER = 3;
	public static final int ID_DECO_SPECIAL_TATTOO = 4;
	public static final int ID_DECO_SPECIAL_TAIL = 5;
	public static final int ID_DECO_SPECIAL_FOREGROUND = 6;
	public static final int ID_DECO_SPECIAL_BACKGROUND = 7;
	public static final int ID_DECO_SPECIAL_WING = 8;
	public static final int ID_DECO_SPECIAL_FOREHEAD = 9;
	public static final int ID_DECO_SPECIAL_EAR = 10;
	public static final int ID_DECO_SPECIAL_GROUND = 11;
	public static final int ID_DECO_SPECIAL_DOLL = 12;
	public static final int ID_DECO_SPECIAL_SKIN = 13;
	
	/**
	 * Localized labels stay null until initialize runs. getItemCategoryName returns these fields
	 * directly, so calling it earlier yields null for every category.
	 */
	public static String HAIR;
	public static String ONEPIECE;
	public static String OUTER;
	public static String TOP;
	public static String BOTTOM;
	public static String SHOES;
	public static String BEAUTY;
	public static String SOUL;
	public static String SOCKS;
	public static String SOCKS_SOCKS;
	public static String SOCKS_DECO;
	public static String DECO;
	public static String DECO_HEAD;
	public static String DECO_HEAD_HAT;
	public static String DECO_HEAD_BANDANA;
	public static String DECO_HEAD_FOREHEAD;
	public static String DECO_HEAD_EAR;
	public static String DECO_EAR;
	public static String DECO_WAIST;
	public static String DECO_NECK;
	public static String DECO_NECK_NECKLE;
	public static String DECO_NECK_SCARF;
	public static String DECO_PROPS;
	public static String DECO_PROPS_LEFT;
	public static String DECO_PROPS_RIGHT;
	public static String DECO_PROPS_BOTH;
	public static String DECO_HAND;
	public static String DECO_HAND_GLOVE;
	public static String DECO_HAND_LEFT;
	public static String DECO_HAND_RIGHT;
	public static String DECO_SPECIAL;
	public static String DECO_SPECIAL_TAIL;
	public static String DECO_SPECIAL_TATTOO;
	public static String DECO_SPECIAL_BACKGROUND;
	public static String DECO_SPECIAL_GLASSES;
	public static String DECO_SPECIAL_SHOULDER;
	public static String DECO_SPECIAL_FACE;
	public static String DECO_SPECIAL_FOREGROUND;
	public static String DECO_SPECIAL_WING;
	public static String DECO_SPECIAL_FOREHEAD;
	public static String DECO_SPECIAL_EAR;
	public static String DECO_SPECIAL_GROUND;
	public static String DECO_SPECIAL_DOLL;
	public static String DECO_SPECIAL_SKIN;
	
	/**
	 * Call this with a context before any label is read. Each call overwrites every label with the
	 * strings of the given context.
	 */
	public static void initialize(Context context){
		HAIR = context.getString(R.string.hair);
		ONEPIECE = context.getString(R.string.onepiece);
		OUTER = context.getString(R.string.outer);
		TOP = context.getString(R.string.top);
		BOTTOM = context.getString(R.string.bottom);
		SHOES = context.getString(R.string.shoes);
		BEAUTY = context.getString(R.string.beauty);
		SOUL = context.getString(R.string.soul);
		SOCKS = context.getString(R.string.socks);
		SOCKS_SOCKS = context.getString(R.string.socks_socks);
		SOCKS_DECO = context.getString(R.string.socks_deco);
		DECO = context.getString(R.string.deco);
		DECO_HEAD = context.getString(R.string.head);
		DECO_HEAD_HAT = context.getString(R.string.hat);
		DECO_HEAD_BANDANA = context.getString(R.string.bandana);
		DECO_HEAD_FOREHEAD = context.getString(R.string.forehead);
		DECO_HEAD_EAR = context.getString(R.string.earring);
		DECO_EAR = context.getString(R.string.ear);
		DECO_WAIST = context.getString(R.string.waist);
		DECO_NECK = context.getString(R.string.neck);
		DECO_NECK_NECKLE = context.getString(R.string.neckle);
		DECO_NECK_SCARF = context.getString(R.string.scarf);
		DECO_PROPS = context.getString(R.string.props);
		DECO_PROPS_LEFT = context.getString(R.string.left_props);
		DECO_PROPS_RIGHT = context.getString(R.string.right_props);
		DECO_PROPS_BOTH = context.getString(R.string.all_props);
		DECO_HAND = context.getString(R.string.hand);
		DECO_HAND_GLOVE = context.getString(R.string.grove);
		DECO_HAND_LEFT = context.getString(R.string.left_hand);
		DECO_HAND_RIGHT = context.getString(R.string.right_hand);
		DECO_SPECIAL = context.getString(R.string.special);
		DECO_SPECIAL_TAIL = context.getString(R.string.taill);
		DECO_SPECIAL_TATTOO = context.getString(R.string.tatoo);
		DECO_SPECIAL_BACKGROUND = context.getString(R.string.background);
		DECO_SPECIAL_GLASSES = context.getString(R.string.glasses);
		DECO_SPECIAL_SHOULDER = context.getString(R.string.shoulder);
		DECO_SPECIAL_FACE = context.getString(R.string.face);
		DECO_SPECIAL_FOREGROUND = context.getString(R.string.foreground);
		DECO_SPECIAL_WING = context.getString(R.string.wing);
		// DECO_HEAD_FOREHEAD and DECO_SPECIAL_FOREHEAD read the same resource, as do DECO_EAR and
		// DECO_SPECIAL_EAR, so each pair shows identical text.
		DECO_SPECIAL_FOREHEAD = context.getString(R.string.forehead);
		DECO_SPECIAL_EAR = context.getString(R.string.ear);
		DECO_SPECIAL_DOLL = context.getString(R.string.doll);
		DECO_SPECIAL_GROUND = context.getString(R.string.ground);
		DECO_SPECIAL_SKIN = context.getString(R.string.skin);
	}
	
	// Maps the three category levels of an item to its display name.
	protected static String getItemCategoryName(int cate1, int cate2, int cate3){
		// Resolution goes only as deep as a category has levels. When a deeper ID is unknown, the
		// parent's label is returned: for example, (8, 1, 99) gives DECO_HEAD and (8, 99, 1) gives
		// DECO.
		switch(cate1){
			case ID_HAIR:
				return HAIR;
			case ID_ONEPIECE:
				return ONEPIECE;
			case ID_OUTER:
				return OUTER;
			case ID_TOP:
				return TOP;
			case ID_BOTTOM:
				return BOTTOM;
			case ID_SHOES:
				return SHOES;
			case ID_BEAUTY:
				return BEAUTY;
			case ID_SOUL:
				return SOUL;
			// Socks uses only cate2. For example, (6, 2, x) gives SOCKS_SOCKS for any x, and an
			// unknown cate2 gives SOCKS.
			case ID_SOCKS:
				switch(cate2){
				case ID_SOCKS_DECO:
					return SOCKS_DECO;
				case ID_SOCKS_SOCKS:
					return SOCKS_SOCKS;
				default:
					return SOCKS;
				}
				
			// No break is needed before this case because every branch of the socks switch
			// returns.
			case ID_DECO:
				switch(cate2){
				case ID_DECO_HEAD:
					switch(cate3){
					case ID_DECO_HEAD_HAT:
						return DECO_HEAD_HAT;
					case ID_DECO_HEAD_BANDANA:
						return DECO_HEAD_BANDANA;
					case ID_DECO_HEAD_FOREHEAD:
						return DECO_HEAD_FOREHEAD;
					case ID_DECO_HEAD_EAR:
						return DECO_HEAD_EAR;
					default:
						return DECO_HEAD;
					}
				// Ear and waist decorations have no third level, so cate3 is ignored for them.
				case ID_DECO_EAR:
					return DECO_EAR;
				case ID_DECO_WAIST:
					return DECO_WAIST;
				case ID_DECO_NECK:
					switch(cate3){
					case ID_DECO_NECK_NECKLE:
						return DECO_NECK_NECKLE; 
					case ID_DECO_NECK_SCARF:
						return DECO_NECK_SCARF;
					default:
						return DECO_NECK;
					}
				case ID_DECO_PROPS:
					switch(cate3){
					case ID_DECO_PROPS_BOTH:
						return DECO_PROPS_BOTH;
					case ID_DECO_PROPS_RIGHT:
						return DECO_PROPS_RIGHT;
					case ID_DECO_PROPS_LEFT:
						return DECO_PROPS_LEFT;
					default:
						return DECO_PROPS;
					}
				case ID_DECO_HAND:
					switch(cate3){
					// Example: (8, 4, 3) reaches the hand group through cate2 = 4 and returns
					// DECO_HAND_GLOVE through cate3 = 3.
					case ID_DECO_HAND_GLOVE:
						return DECO_HAND_GLOVE;
					case ID_DECO_HAND_LEFT:
						return DECO_HAND_LEFT;
					case ID_DECO_HAND_RIGHT:
						return DECO_HAND_RIGHT;
					default:
						return DECO_HAND;
					}
				case ID_DECO_SPECIAL:
					// These cases are listed alphabetically rather than numerically, which has no
					// effect on the result because each ID appears once.
					switch(cate3){
					case ID_DECO_SPECIAL_BACKGROUND:
						return DECO_SPECIAL_BACKGROUND;
					case ID_DECO_SPECIAL_DOLL:
						return DECO_SPECIAL_DOLL;
					case ID_DECO_SPECIAL_EAR:
						return DECO_SPECIAL_EAR;
					case ID_DECO_SPECIAL_FACE:
						return DECO_SPECIAL_FACE;
					case ID_DECO_SPECIAL_FOREGROUND:
						return DECO_SPECIAL_FOREGROUND;
					case ID_DECO_SPECIAL_FOREHEAD:
						return DECO_SPECIAL_FOREHEAD;
					case ID_DECO_SPECIAL_GLASSES:
						return DECO_SPECIAL_GLASSES;
					case ID_DECO_SPECIAL_GROUND:
						return DECO_SPECIAL_GROUND;
					case ID_DECO_SPECIAL_SHOULDER:
						return DECO_SPECIAL_SHOULDER;
					case ID_DECO_SPECIAL_SKIN:
						return DECO_SPECIAL_SKIN;
					case ID_DECO_SPECIAL_TAIL:
						return DECO_SPECIAL_TAIL;
					case ID_DECO_SPECIAL_TATTOO:
						return DECO_SPECIAL_TATTOO;
					case ID_DECO_SPECIAL_WING:
						return DECO_SPECIAL_WING;
					default:
						return DECO_SPECIAL;
					}
				default:
					return DECO;
				}
			// Any top-level ID outside 1 to 10 yields null, so the caller gets no label at all,
			// not even a generic one.
			default:
				return null;
		}	
	}
	
	
	/**
	 * Chapter and Concept return a new empty object here, so an existing instance can produce
	 * further records of its own type.
	 */
	public abstract Data instance();
	
	/**
	 * Fills this object from one line of text and returns true on success. The shown subclasses
	 * split on tabs and return false when the first column is empty.
	 */
	public abstract boolean parse(Context context, String str);
}
