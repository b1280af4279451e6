/*
 * Validates script text line by line and returns the problems it finds as newline-separated
 * messages, or "Validation OK." when it finds none. scan checks the order of preprocess and
 * definition markers over the whole text. Then it runs each non-comment line through the nest,
 * call and empty-parameter checks. For ordinary lines it also splits out top-level brace blocks
 * and validates those starting with "{$" as if or for statements. Each check reads its own switch
 * from FormatOptionStore and passes when that switch is off.
 */
package solsazo.analyze;

import component.PhraseTokenizer;
import component.SimpleStringTokenizer;

import java.util.ArrayList;
import java.util.HashSet;

final class ScriptFormatScanner implements FormatScanner {

	@Override
	public String scan(String text) {
		// i is the zero-based line index printed in messages; it advances for every line, comment
		// lines included, so numbers match positions in the split text.
		int i = 0;
		StringBuilder buf = new StringBuilder();
		
		boolean checkPre = checkPreProcessPosition(text);
		if(!checkPre){
			buf.append("Invalid PreProcess position\n");
		}
		
		String[] lines = text.split("\n");
		// Lines starting with $ or # are definitions, and the set reports a second definition only
		// when the whole line is identical.
		HashSet<String> functions = new HashSet<>();
		for(String line : lines){
			if(line.startsWith("//")){
				;
			}else if(line.startsWith("$") || line.startsWith("#")){
				boolean isFunction = functions.add(line);
				if(!isFunction){
					buf.append("Duplicate function : ").append(i).append('\n');
					buf.append(line).append('\n');
				}
				
				// The checks form an else-if chain, so a line reports only its first failing
				// check; unbalanced braces hide any call or empty-parameter problem on the same
				// line.
				if(!checkNest(line)){
					buf.append("Invalid nest : ").append(i).append('\n');
					buf.append(line).append('\n');
				}else if(!checkCall(line)){
					buf.append("Invalid call : ").append(i).append('\n');
					buf.append(line).append('\n');
				}else if(!checkEmptyParam(line)){
					buf.append("Empty paramater found : ").append(i).append('\n');
					buf.append(line).append('\n');
				}
			}else{
				if(!checkNest(line)){
					buf.append("Invalid nest : ").append(i).append('\n');
					buf.append(line).append('\n');
				}else if(!checkCall(line)){
					buf.append("Invalid call : ").append(i).append('\n');
					buf.append(line).append('\n');
				}else if(!checkEmptyParam(line)){
					buf.append("Empty paramater : ").append(i).append('\n');
					buf.append(line).append('\n');
				}else if(line.length() > 1){
					String[] split = splitToTopLevelBlocks(line);
					for(String token : split){
						if(token.startsWith("{$")){
							if(!checkControlFlowStatement(token)){
								buf.append("Invalid Control Flow : ").append(i).append('\n');
								buf.append(line).append('\n');
							}
						}
					}
				}
			}
			i++;
		}
		
		if(buf.length() > 0){
			return buf.toString();
		}else{
			return "Validation OK.";
		}
	}
	
	//変数でリテラルを保持していてかつ変数呼び出しのためのリテラルの中の場合,そのまま変数を描写してしまうことに注意
	private String[] splitToTopLevelBlocks(String line){
		ArrayList<String> list = new ArrayList<>();
		
		SimpleStringTokenizer tokenizer = new SimpleStringTokenizer(line, "{}", true);
		
		int nest = 0;
		StringBuilder buf = new StringBuilder();
		// A top-level { flushes any text collected before it as its own element, but text after
		// the last closing brace is never added; "a{$x}b" yields "a" and "{$x}". A closing brace
		// below depth zero throws IllegalArgumentException.
		for(String token : tokenizer.getAllElement()){
			if(token.equals("{")){
				if(nest == 0 && buf.length() != 0){
					list.add(buf.toString());
					buf = new StringBuilder();
				}
				buf.append(token);
				++nest;
			}else if(token.equals("}")){
				--nest;
				buf.append(token);
				if(nest == 0){
					list.add(buf.toString());
					buf = new StringBuilder();
				}else if(nest < 0){
					throw new IllegalArgumentException();
				}
			}else{
				buf.append(token);
			}
		}

		return list.toArray(new String[list.size()]);
	}
	
	
	/**
	 * 最初の起終端ブロック1があればそれを返す
	 * それ以降にあるブロックは無視する
	 */
	private String extractFirstBlock(String line, String begin, String end, int offset){
		// The offset trims the line only when it lies strictly inside it; zero or an offset past
		// the end searches the whole line.
		if(offset > 0 && offset < line.length()){
			line = line.substring(offset);
		}
		
		int nest = 0;
		String[] tokens = {begin, end};
		PhraseTokenizer tokenizer = new PhraseTokenizer(line, tokens, true);
		StringBuilder buf = new StringBuilder();
		// Tokens before the first begin token are skipped, and the first block is returned with
		// its delimiters as soon as its depth returns to zero; "x(a(b))(c)" gives "(a(b))". An end
		// token at depth zero throws, and an unclosed block gives "".
		for(String token : tokenizer.getAllElement()){
			if(token.equals(begin)){
				buf.append(token);
				++nest;
			}else if(token.equals(end)){
				--nest;
				if(nest == 0){
					buf.append(token);
					return buf.toString();
				}else if(nest > 0){
					buf.append(token);
				}else{
					throw new IllegalArgumentException();
				}
			}else if(nest > 0){
				buf.append(token);
			}
		}
		return "";
	}
	
	
	//トップレベルの{}()を取り出して列挙する(内容は無視)
	private String[] splitToTopLevelBraceAndParentheses(String line){
		ArrayList<String> list = new ArrayList<>();
		
		SimpleStringTokenizer tokenizer = new SimpleStringTokenizer(line, "{}()", true);
		
		int nest = 0;
		// flag is 1 inside a top-level brace group, -1 inside a top-level parenthesis group and 0
		// outside. nest counts only the kind that opened the group, so the other kind inside it is
		// kept as plain text.
		int flag = 0;
		StringBuilder buf = new StringBuilder();
		// "$if (a) {\"x\"} else {\"y\"}" splits into "$if ", "(a)", " ", "{\"x\"}", " else ",
		// "{\"y\"}". Trailing text is kept here, and a closer met outside any group throws.
		for(String token : tokenizer.getAllElement()){
			if(token.equals("{")){
				if(flag == 0){
					flag = 1;
					if(nest == 0 && buf.length() != 0){
						list.add(buf.toString());
						buf = new StringBuilder();
					}
					buf.append(token);
					++nest;
				}else if(flag > 0){
					buf.append(token);
					++nest;
				}else{
					buf.append(token);
				}
			}else if(token.equals("}")){
				if(flag == 0){
					throw new IllegalArgumentException();
				}else if(flag > 0){
					--nest;
					buf.append(token);
					if(nest == 0){
						flag = 0;
						list.add(buf.toString());
						buf = new StringBuilder();
					}else if(nest < 0){
						throw new IllegalArgumentException();
					}
				}else{
					buf.append(token);
				}
			}else if(token.equals("(")){
				if(flag == 0){
					flag = -1;
					if(nest == 0 && buf.length() != 0){
						list.add(buf.toString());
						buf = new StringBuilder();
					}
					buf.append(token);
					++nest;
				}else if(flag < 0){
					buf.append(token);
					++nest;
				}else{
					buf.append(token);
				}
			}else if(token.equals(")")){
				if(flag == 0){
					throw new IllegalArgumentException();
				}else if(flag < 0){
					--nest;
					buf.append(token);
					if(nest == 0){
						flag = 0;
						list.add(buf.toString());
						buf = new StringBuilder();
					}else if(nest < 0){
						throw new IllegalArgumentException();
					}
				}else{
					buf.append(token);
				}
			}else{
				buf.append(token);
			}
		}
		if(buf.length() != 0){
			list.add(buf.toString());
		}
		return list.toArray(new String[list.size()]);
	}
	
	
	private boolean checkPreProcessPosition(String text){
		boolean enabled = FormatOptionStore.getValue("PreProcess Position");
		if(!enabled){
			return true;
		}else{
			// Fails only when both characters occur and the first # comes after the first $;
			// "$f\n#p" fails, while text with no $ passes.
			int preIndex = text.indexOf('#');
			int funcIndex = text.indexOf('$');
			if(preIndex >= 0 && funcIndex >= 0){
				if(preIndex > funcIndex){
					return false;
				}
			}
			return true;
		}
	}
	
	private boolean checkNest(String line){
		boolean enabled = FormatOptionStore.getValue("Line Nest");
		if(!enabled || line.length() <= 2){
			return true;
		}
		
		int braceCount = 0;
		int parenthesesCount = 0;
		int bracketCount = 0;
		// Each bracket kind is counted separately, so "{(})" passes. Any count dropping below zero
		// fails at once, as in "a)(b", and any count left nonzero fails at the end.
		for(char c : line.toCharArray()){
			if(c == '{'){
				++braceCount;
			}else if(c == '}'){
				--braceCount;
				if(braceCount < 0){
					return false;
				}
			}else if(c == '('){
				++parenthesesCount;
			}else if(c == ')'){
				--parenthesesCount;
				if(parenthesesCount < 0){
					return false;
				}
			}else if(c == '['){
				++bracketCount;
			}else if(c == ']'){
				--bracketCount;
				if(bracketCount < 0){
					return false;
				}
			}
		}
		
		if(braceCount != 0 || parenthesesCount != 0 || bracketCount != 0){
			return false;
		}
		
		return true;
	}
	
	
	private boolean checkCall(String line){
		boolean enabled = FormatOptionStore.getValue("Function or Variable Call");
		if(!enabled || line.length() <= 2){
			return true;
		}
		
		// Every { except one in the last position must be followed by {, $, @, a space, a double
		// quote or a backslash; "{a}" fails and "{$a}" passes.
		int point = line.indexOf('{'); 
		while(point >= 0 && point + 1 < line.length()){
			char c = line.charAt(point + 1);
			if(c == '{' || c == '$' || c == '@' || c == ' ' || c == '"' || c == '\\'){
				;
			}else{
				return false;
			}
			point = line.indexOf('{', point + 1);
		}
		return true;
	}
	
	private boolean checkEmptyParam(String line){
		boolean enabled = FormatOptionStore.getValue("Empty parameter in token");
		if(!enabled || line.length() <= 1){
			return true;
		}
		
		// Whitespace is removed first, so "( )" also counts as an empty pair and fails.
		line = line.replaceAll("\\s", "");
		if(line.indexOf("[]") >= 0){
			return false;
		}else if(line.indexOf("{}") >= 0){
			return false;
		}else if(line.indexOf("()") >= 0){
			return false;
		}else{
			return true;
		}
	}
	
	private boolean checkControlFlowStatement(String token){
		boolean enabled = FormatOptionStore.getValue("Control Flow Statement");
		if(!enabled || token.length() <= 4){
			return true;
		}
		
		//文字列のエスケープやらなんやでつらそうなので中途半端にしは%$と前提する
		if(token.startsWith("{$if")){
			return checkIfStatement(token);
		}else if(token.startsWith("{$for") && !token.startsWith("{$foreach")){
			return checkForStatement(token);
		}else{
			return true;
		}
	}
	
	
	//{予約語 判定式 ftoken},{予約語 判定式 ftoken}...{else ftoken}
	private boolean checkIfStatement(String command){
		//各要素(/}区切り)={if,elseif,else,判定式ブロック()/予約語,flowstatement{}}	
		//各要素の開始記号={if(elseif待ち1)}else{0}(ブロック開始待ち2)
		String str = command.trim();
		if(!str.startsWith("{$if") || !str.endsWith("}")){
			System.out.println(command);
			return false;
		}
		// The outer braces are stripped before splitting, so "{$if(a){\"x\"}}" becomes
		// "$if(a){\"x\"}".
		str = str.substring(1, str.length() - 1);
		
		//予約語=$if,example=%a==3
		String[] lines = splitToTopLevelBraceAndParentheses(str);
		
		//ifは最初だけ,elseifはその次,elseif,else,が出てくるなら0(予約語チェック待ち)
		//ある程度予期しないトークンもここで処理(spaceのみ/他系)
		int inFlag = -1;
		// inFlag tracks the order of tokens. It is -1 before $if, 1 while waiting for a condition,
		// 2 after a condition, 0 after a body, 11 after else, and 100 after the else body.
		// Out-of-order tokens and any other non-blank text fail, so "else if" written with a space
		// fails.
		for(String line : lines){
			String token = line.trim();
			if(token.equals("$if")){
				if(inFlag == -1){
					inFlag = 1;
				}else{
					return false;
				}
			}else if(token.equals("elseif")){
				if(inFlag == 0){
					inFlag = 1;
				}else{
					return false;
				}
			}else if(token.equals("else")){
				if(inFlag == 0){
					inFlag = 11;
				}else{
					return false;
				}
			}else if(token.startsWith("(")){
				if(inFlag == 1){
					inFlag = 2;
				}else{
					return false;
				}
				if(!checkElseIfCondition(token)){
					return false;
				}
			}else if(token.startsWith("{")){
				if(inFlag == 2){
					inFlag = 0;
				}else if(inFlag == 11){
					inFlag = 100;
				}else{
					return false;
				}
				if(!checkFlowStatement(token)){
					return false;
				}
			}else if(!token.equals("")){
				return false;
			}
		}

		// The accepted end states are 0, 2 and 100, so a final condition with no body after it is
		// accepted. A failure here prints the state to standard output.
		if(inFlag == 0 || inFlag == 100 || inFlag == 2){
			return true;
		}else{
			System.out.println(inFlag);
			return false;
		}
	}
	
	private boolean checkElseIfCondition(String str){
		//括弧で囲まれていることだけを確認する
		if(str.startsWith("(") && str.endsWith(")")){
			return true;
		}else{
			return false;
		}
	}
	
	private boolean checkFlowStatement(String statement){
		// A body must be a brace pair whose trimmed content is non-empty and starts with { or a
		// double quote; {"x"} and {{$a}} pass, while {x} and { } fail.
		if(statement.startsWith("{") && statement.endsWith("}")){
			statement = statement.substring(1, statement.length() - 1).trim();
			if(statement.isEmpty()){
				return false;
			}
			char c = statement.charAt(0);
			if(c == '{' || c == '\"'){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	
	//{$for 初期値 比較値 ステップ}{}
	//{初期値 比較値 ステップ}の部分はｊｓの
	//syntaxを気にしない
	private boolean checkForStatement(String command){
		command = command.trim();
		if(!command.endsWith("}")){
			return false;
		}
		
		int offset = command.indexOf('(');
		if(offset < 0){
			return false;
		}
		String header = command.substring(0, offset).trim();
		
		// The header is everything before the first "(" and must equal "{$for" ignoring case, so
		// any extra words before the parenthesis fail.
		if(!header.equalsIgnoreCase("{$for")){
			return false;
		}
		
		String parameter = extractFirstBlock(command, "(", ")", offset);
		// The block keeps its parentheses, so "(i=0;i<3;i++)" splits into "(i=0", "i<3" and
		// "i++)". An unclosed block gives "" and one part, which fails.
		String[] params = parameter.split(";");
		
		if(params.length != 3){
			return false;
		}
		
		// The body search starts just past the parameter block. In "{$for (i=0;i<3;i++){\"x\"}}"
		// the ( is at 6 and the block is 13 characters long, so the search starts at 19 and finds
		// {"x"}; the outer closing brace is ignored.
		String statement = extractFirstBlock(command, "{", "}", offset + parameter.length());
		if(!checkFlowStatement(statement)){
			return false;
		}
		
		return true;
	}
}
