/*
 * A shared static registry maps style-name keys to mutable Swing attribute sets, each carrying the
 * foreground colour used to highlight script and XML text. The static initializer fills the map
 * through reset, so lookups work from first use of the class. getAttributeSet and
 * getForegroundColor read entries, setForegroundColor changes an entry in place, and setAttribute
 * swaps one, both only for names reset registered. Calling reset installs fresh sets, so sets
 * fetched earlier no longer follow later changes.
 */
package solsazo.color;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * スタイルテキスピレーンでの色を決定するアトリビュートマップ。
 *
 */
final class SystemAttributes
{
	/**
	 * Holds exactly the thirteen keys reset puts, because neither setter ever adds a key.
	 */
	private static final Map<String, SimpleAttributeSet> ATTRIBUTE_MAP;
	
	/**
	 * デフォルトの文字色。
	 */
	static final String DEFAULT_STYLE = "DEFAULT_STYLE";
	
	/**
	 * コメントの文字色。
	 */
	static final String COMMENT_STYLE = "COMMENT_STYLE";
	
	/**
	 * イベント関数の文字色。
	 */
	static final String EVENT_FUNCTION_STYLE = "EVENT_FUNCTION_STYLE";
	
	/**
	 * システム関数の文字色。
	 */
	static final String SYSTEM_FUNCTION_STYLE = "SYSTEM_FUNCTION_STYLE";
	
	/**
	 * ユーザー関数の文字色。
	 */
	static final String USER_FUNCTION_STYLE = "USER_FUNCTION_STYLE";
	
	/**
	 * システム変数の文字色。
	 */
	static final String SYSTEM_VARIABLE_STYLE = "SYSTEM_VARIABLE_STYLE";
	
	/**
	 * ローカル変数の文字色。
	 */
	static final String LOCAL_VARIABLE_STYLE = "LOCAL_VARIABLE_STYLE";

	/**
	 * 憑依時専用関数、変数の文字色。
	 */
	static final String SPECIC_TAG_STYLE = "SPECIC_TAG_STYLE";
	
	/**
	 * XMLデフォルトの文字色。
	 */
	static final String XML_DEFAULT_STYLE = "XML_DEFAULT_STYLE";
	
	/**
	 * XML要素の文字色。
	 */
	static final String XML_ELEMENT_STYLE = "XML_ELEMENT_STYLE";

	/**
	 * XML属性の文字色。
	 */
	static final String XML_ATTRIBUTE_STYLE = "XML_ATTRIBUTE_STYLE";
	
	/**
	 * XML属性値の文字色。
	 */
	static final String XML_ATTRIBUTE_VALUE_STYLE = "XML_ATTRIBUTE_VALUE_STYLE";
	
	/**
	 * XMLコメントの文字色。
	 */
	static final String XML_COMMENT_STYLE = "XML_COMMENT_STYLE";
	
	
	static
	{
		// The map must exist before reset runs, since reset clears and fills it.
		ATTRIBUTE_MAP = new HashMap<String, SimpleAttributeSet>();
		reset();
	}
	
	private SystemAttributes()
	{
	}
	
	
	/**
	 * Builds a new set for each style holding only a foreground colour, discarding any colour or
	 * set installed by the setters since the last reset.
	 */
	static void reset()
	{
		SimpleAttributeSet def = new SimpleAttributeSet();
		SimpleAttributeSet com = new SimpleAttributeSet();
		SimpleAttributeSet efa = new SimpleAttributeSet();
		SimpleAttributeSet sfa = new SimpleAttributeSet();
		SimpleAttributeSet ufa = new SimpleAttributeSet();
		SimpleAttributeSet sva = new SimpleAttributeSet();
		SimpleAttributeSet lva = new SimpleAttributeSet();
		SimpleAttributeSet sta = new SimpleAttributeSet();
		SimpleAttributeSet xds = new SimpleAttributeSet();
		SimpleAttributeSet xes = new SimpleAttributeSet();
		SimpleAttributeSet xas = new SimpleAttributeSet();
		SimpleAttributeSet xav = new SimpleAttributeSet();
		SimpleAttributeSet xcs = new SimpleAttributeSet();
		
		StyleConstants.setForeground(def, Color.BLACK);			//デフォルト文字色は黒で
		StyleConstants.setForeground(com, Color.GRAY);			//コメントはグレー
		StyleConstants.setForeground(efa, new Color(51, 0, 255));	//イベント関数は青紫
		StyleConstants.setForeground(sfa, new Color(102, 0, 102));	//システム関数は深紫
		StyleConstants.setForeground(ufa, new Color(0, 102, 153));	//ユーザー関数は水色
		StyleConstants.setForeground(sva, new Color(153, 0, 0));	//システム変数は深紅
		StyleConstants.setForeground(lva, new Color(102, 51, 51));	//ローカル変数は赤茶色
		StyleConstants.setForeground(sta, new Color(0, 102, 51));	//憑依時タグは深緑
		StyleConstants.setForeground(xds, Color.BLACK);			//XMLデフォルトは黒
		StyleConstants.setForeground(xes, new Color(165, 42, 42));	//XML要素は濃い茶色
		StyleConstants.setForeground(xas, new Color(0, 0, 139));	//XML属性は深青
		StyleConstants.setForeground(xav, new Color(0, 100, 0));	//XML属性値は深緑
		StyleConstants.setForeground(xcs, Color.GRAY);			//XMLコメントはグレー

		// Clearing before the puts leaves exactly these thirteen keys, which fixes the names
		// setForegroundColor and setAttribute accept.
		ATTRIBUTE_MAP.clear();
		ATTRIBUTE_MAP.put(DEFAULT_STYLE, def);
		ATTRIBUTE_MAP.put(COMMENT_STYLE, com);
		ATTRIBUTE_MAP.put(EVENT_FUNCTION_STYLE, efa);
		ATTRIBUTE_MAP.put(SYSTEM_FUNCTION_STYLE, sfa);
		ATTRIBUTE_MAP.put(USER_FUNCTION_STYLE, ufa);
		ATTRIBUTE_MAP.put(SYSTEM_VARIABLE_STYLE, sva);
		ATTRIBUTE_MAP.put(LOCAL_VARIABLE_STYLE, lva);
		ATTRIBUTE_MAP.put(SPECIC_TAG_STYLE, sta);
		ATTRIBUTE_MAP.put(XML_DEFAULT_STYLE, xds);
		ATTRIBUTE_MAP.put(XML_ELEMENT_STYLE, xes);
		ATTRIBUTE_MAP.put(XML_ATTRIBUTE_STYLE, xas);
		ATTRIBUTE_MAP.put(XML_ATTRIBUTE_VALUE_STYLE, xav);
		ATTRIBUTE_MAP.put(XML_COMMENT_STYLE, xcs);
	}
	
	
	/**
	 * スタイルからAttributeSetを取得。
	 * @param name SystemAttributes内のカラー名
	 * @return 対応するAttributeSet
	 */
	static AttributeSet getAttributeSet(String name)
	{
		// Returns the stored set itself, so a caller sees later setForegroundColor changes until
		// reset or setAttribute replaces it; an unknown name gives null.
		return ATTRIBUTE_MAP.get(name);
	}

	
	/**
	 * スタイルから前景色を取得。
	 * @param stylename システムアトリビュートのスタイル名
	 * @return 対応する前景色
	 * @throws IllegalArgumentException 対応するスタイルがない場合
	 */
	static Color getForegroundColor(String stylename)
	{
		AttributeSet attr = ATTRIBUTE_MAP.get(stylename);
		// Unlike getAttributeSet, an unknown name fails instead of yielding null.
		if(attr == null)
			throw new IllegalArgumentException();
		// A set installed through setAttribute without a foreground makes StyleConstants return
		// its default of black.
		return StyleConstants.getForeground(attr);
	}
	
	/**
	 * 前景色の設定。
	 * @param stylename システムアトリビュートのスタイル名
	 * @param color 対応する前色
	 */
	static void setForegroundColor(String stylename, Color color)
	{
		// A null colour is ignored and the current colour stays.
		if(color == null)
			return;
		SimpleAttributeSet attr = ATTRIBUTE_MAP.get(stylename);
		// Unknown names are silently ignored; the colour is changed in place, so holders of this
		// set see it.
		if(attr != null)
			StyleConstants.setForeground(attr, color);
	}

	/**
	 * 指定したスタイルの属性をセット。
	 * @param stylename システムアトリビュートのスタイル名
	 * @param attr 対応する属性
	 */
	static void setAttribute(String stylename, SimpleAttributeSet attr)
	{
		// A null set is ignored.
		if(attr == null)
			return;
		// Only existing names are replaced, so no new style can be added; the caller's own set is
		// stored, so its later edits change the style.
		if(ATTRIBUTE_MAP.containsKey(stylename))
			ATTRIBUTE_MAP.put(stylename, attr);
	}
}
