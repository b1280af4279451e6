/*
 * Applies XML syntax colouring to a styled document after each insertion or removal. Each edit
 * schedules a task on the Swing event thread. The task lowercases the whole text and resets it to
 * the default XML style. It then styles element names, attributes and attribute values token by
 * token, and finally styles comments over that. The range helper sets decorateOffset, the start
 * that both styling passes read; in the shown code it always ends at 0 and returns the full text.
 */
package solsazo.color;

import component.ExceptionWriter;
import component.SimpleStringTokenizer;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

/**
 * スタイルテキスト用リスナー。
 *
 */
public final class XmlStyleListener implements DocumentListener
{
	/**
	 * 装飾するコードの開始位置。
	 */
	private int decorateOffset = 0;
	
	/**
	 * 区切り文字はこれで検査する。
	 */
	private static final String DELIM = "<> =\"\n";
	
	
	public XmlStyleListener()
	{
	}


	/**
	 * Attribute changes, including the ones this listener's own styling calls cause, start no new
	 * pass.
	 */
	public void changedUpdate(DocumentEvent e)
	{
	}

	public void insertUpdate(DocumentEvent e)
	{
		invokeDecorate((StyledDocument)e.getDocument(), e.getOffset(), e.getLength());
	}
	
	public void removeUpdate(DocumentEvent e)
	{
		invokeDecorate((StyledDocument)e.getDocument(), e.getOffset(), -e.getLength());
	}
	

	private void invokeDecorate(final StyledDocument doc, final int offset, final int length)
	{
		// Deferred because a document cannot be changed while it is notifying its listeners; by
		// the time the task runs, later edits may already have changed the text.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					String fulltext = doc.getText(0, doc.getLength()).toLowerCase();
					// Runs before the styling passes because it sets decorateOffset, which both of
					// them use as their starting offset.
					String text = extractChangedRange(fulltext, offset, length);

					//現在装飾しているコードのデフォルトカラーを設定し、それからコードを一つずつ装飾
					doc.setCharacterAttributes(decorateOffset, text.length(), 
							SystemAttributes.getAttributeSet(SystemAttributes.XML_DEFAULT_STYLE), true);
					decorateXmlElements(doc, text);
					// Comments are styled last so that, with replace set, their style overwrites
					// any element or attribute colouring inside <!-- -->.
					decorateComments(doc, text);
				}
				catch(BadLocationException e)
				{
					ExceptionWriter.append(e);
				}
			}
		});
	}


	/**
	 * 編集部位の前後から装飾範囲を調べる。現在は常に全文を装飾対象とする。
	 * @param text テキスト全文
	 * @param offset 変更部位開始
	 * @param length 変更部位の長さ(削除時は負)
	 * @return テキスト全文
	 */
	private String extractChangedRange(String text, int offset, int length)
	{
		offset = Math.min(offset, text.length());	//装飾までに文書が短くなっていることがある
		// Clamps len to the text left after offset, so the negative length passed on removal, or
		// an offset past a shrunk text, gives an empty substring instead of an exception.
		int len = Math.max(0, Math.min(length, text.length() - offset));
		String subtext = text.substring(offset, offset + len);
		
		int firstS = subtext.indexOf('<');
		int firstL = subtext.indexOf('>');
		int lastS = subtext.lastIndexOf('<');
		int lastL = subtext.lastIndexOf('>');
		
		//前方を調べる
		boolean isElement = false;
		String pre = text.substring(0, offset);
		int offs = 0;
		if(firstL <= firstS)	//'>'のほうが手前に来ている
		{
			if(firstL < 0)							//'>'はこの範囲に存在しない
				offs = pre.lastIndexOf('>');		//現範囲以前の'>'まで戻る
			else
			{										//'>'が手前にある
				offs = pre.lastIndexOf('<');
				isElement = true;					//'>'ではなく'<'の手前まで戻るのでフラグをセット
			}
		}
		else						//'<'のほうが手前に来ている
		{
			if(firstS < 0)							//'<'はこの範囲に存在しない
			{
				offs = pre.lastIndexOf('<');		//これより'<'以前に移動し'>'に端を合わせる
				isElement = true;
			}
			else
				offs = pre.lastIndexOf('>');
		}
		
		if(offs < 0)			//ヒットしたが文頭マークがない
			decorateOffset = 0;
		else if(isElement)
			decorateOffset = offs;
		else
			decorateOffset = offs + 1;
		
		//後方を調べる
		isElement = false;
		int endIndex;
		if(lastL <= lastS)
		{
			if(lastS < 0)
				endIndex = text.indexOf('<', offset+len);
			else
			{
				endIndex = text.indexOf('>', offset+len);
				isElement = true;
			}
		}
		else
			endIndex = text.indexOf('<', offset+len);
		
		if(endIndex <= 0)
			endIndex = text.length();
		else if(isElement)
			endIndex++;
		
		decorateOffset = 0;
		
		return text;
	}

	
	/**
	 * XML要素をパースする。
	 * @param doc 装飾する対象
	 * @param text <> ="を核とし前後に続くXMLコード
	 */
	private void decorateXmlElements(StyledDocument doc, String text)
	{
		//***<xml> attribute="value">***
		//構造: <[element](attribute="value")>
		
		boolean isElement = false;
		boolean isAttribute = false;
		boolean isAttributeValue = false;
		int index = decorateOffset;
		// Every token, delimiter or not, advances index at the end of the loop, which keeps the
		// styling offsets aligned with the document.
		SimpleStringTokenizer sst = new SimpleStringTokenizer(text, DELIM, true);
		while(sst.hasNext())
		{
			// For <a b="c"> the tokens are <, a, space, b, =, ", c, ", >. Here a gets the element
			// style, b the attribute style after the space, c the value style, and > clears the
			// state; text outside tags keeps the default style.
			String token = sst.next();
			if(token.equals(" ") || token.equals("\n"))
			{
				if(isElement)	//<要素名 属性にのみ出現する
					isAttribute = true;
			}
			else if(token.equals("<"))
				isElement = true;
			else if(token.equals(">"))
			{
				isElement = false;
				isAttribute = false;
			}
			else if(token.equals("\""))
			{
				if(isElement)
				{
					if(isAttributeValue)
					{
						// A closing quote ends both the value and the attribute, so a word right
						// after it with no space gets the element style.
						isAttributeValue = false;
						isAttribute = false;
					}
					else
						isAttributeValue = true;
				}
			}
			else if(token.equals("="))
			{
				//skip
			}
			else if(isAttributeValue)
				doc.setCharacterAttributes(index, token.length(), 
						SystemAttributes.getAttributeSet(SystemAttributes.XML_ATTRIBUTE_VALUE_STYLE), true);
			else if(isAttribute)
				doc.setCharacterAttributes(index, token.length(), 
						SystemAttributes.getAttributeSet(SystemAttributes.XML_ATTRIBUTE_STYLE), true);
			else if(isElement)
				doc.setCharacterAttributes(index, token.length(), 
						SystemAttributes.getAttributeSet(SystemAttributes.XML_ELEMENT_STYLE), true);
			
			index += token.length();
		}
	}
	

	/**
	 * コメントを解析する。
	 * @param doc 装飾するスタイルドキュメント
	 * @param text 解析する文字列
	 */
	private void decorateComments(StyledDocument doc, String text)
	{
		int index = decorateOffset;
		for(int start = text.indexOf("<!--", index);
			start >= 0;
			start = text.indexOf("<!--", index))
		{
			// An opening <!-- with no closing --> stops the search and stays unstyled.
			int end = text.indexOf("-->", start);
			if(end <= 0)
				break;
			// The length includes the closing marker: for <!-- x --> at 0, --> is at 7, giving 7 -
			// 0 + 3 = 10 characters.
			doc.setCharacterAttributes(start, end-start+"-->".length(), 
					SystemAttributes.getAttributeSet(SystemAttributes.XML_COMMENT_STYLE), true);
			index = end;
		}
	}
}
