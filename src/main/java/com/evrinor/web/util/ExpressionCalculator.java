/*
 * Evaluates a flat arithmetic string of numbers and + - * / in three steps that calculate runs in
 * order. It first splits the string into tokens, then reorders them into postfix with an operator
 * stack, then folds the postfix list on a value stack. A whole result is returned as an integer
 * string.
 */
package com.evrinor.web.util;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 计算简单的表达式
 */

public class ExpressionCalculator {

	public static String calculate(String str){
		/** 将输入字符串分割成一个一个的： 数字 或者 符号 */
		ArrayList<String> tokens = tokenize(str);
		/** 将中缀表达式转成后缀表达式 */
		ArrayList<String> postfix = toPostfix(tokens);
		/** 计算后缀表达式 */
		double result = evaluatePostfix(postfix);
		
		// Whole results print without a fraction: "2+3*4" gives 14.0, which equals its floor, so
		// the result is "14", while "7/2" gives "3.5".
		if(result == Math.floor(result))
			return "" + (long)result;
		return "" + result;
	}
	
	/**
	 * 将输入字符串分割成一个一个的： 数字 或者 符号 组成的数组 *
	 */
	private static ArrayList<String> tokenize(String str){
		ArrayList<String> list = new ArrayList<String>();
		
		String temp = "";
		// Digits and dots build up a number, and every other character ends that number and
		// becomes its own one-character token.
		for(int i = 0; i < str.length(); i += 1){
			if(Character.isDigit(str.charAt(i)) || str.charAt(i) == '.')
				temp += str.charAt(i);
			else{
				if(temp != "")
					list.add(temp);
				list.add("" + str.charAt(i));
				temp = "";
			}
		}
		if(temp != ""){
			list.add(temp);
		}
		
		return list;
	}
	
	/** 将中缀表达式转成后缀表达式 */
	private static ArrayList<String> toPostfix(ArrayList<String> tokens){
		ArrayList<String> postfix = new ArrayList<String>();
		Stack<String> stack = new Stack<String>();
		
		for(int i = 0; i < tokens.size(); i
				+= 1){
			String token = tokens.get(i);
			
			if(isOperator(token)){
				// An operator first pops any stacked operator of equal or higher precedence, which
				// keeps + - and * / working left to right. For "2+3*4", the '+' stays on the
				// stack, the '*' is pushed, and the final drain gives 2 3 4 * +.
				while(!stack.isEmpty() && isHigherPrecedence(stack.peek(),
						token))
					postfix.add(stack.pop());
				stack.push(token);
			}else
				postfix.add(token);
		}
		
		while(!stack.isEmpty()){
			postfix.add(stack.pop());
		}
		
		return postfix;
	}
	
	private static boolean isHigherPrecedence(String str1, String str2){
		if(("*".equals(str1) && ("/".equals(str2) || "*".equals(str2) ||
		"+".equals(str2) || "-".equals(str2)))
				|| ("/".equals(str1) && ("/".equals(str2) || "*".equals(str2)
				|| "+".equals(str2) || "-".equals(str2)))
				|| ("+".equals(str1) && ("+".equals(str2) || "-".equals(str2)))
				|| ("-".equals(str1) && ("+".equals(str2) || "-".equals(str2))))
			return true;
		return false;
	}
	
	private static boolean isOperator(String str){
		return str.equals("+") || str.equals("-") || str.equals("*") || str.equals("/");
	}
	
	/** 计算后缀表达式 */
	private static double evaluatePostfix(ArrayList<String> postfix){
		try{
			Stack<String> stack = new Stack<String>();
			
			for(int i = 0; i < postfix.size(); i += 1){
				String token = postfix.get(i);
				
				if(isOperator(token)){
					double num1, num2, num3 = 0;
					// The right operand is popped first, so the postfix 8 3 - gives 5, not -5.
					num2 = Double.parseDouble(stack.pop());
					num1 = Double.parseDouble(stack.pop());
					switch(token.charAt(0)){
					case '+':
						num3 = num1 + num2;
						break;
					case '-':
						num3 = num1 - num2;
						break;
					case '*':
						num3 = num1 * num2;
						break;
					case '/':
						if(num2 == 0){
							throw new Exception();
						}
						num3 = num1 / num2;
						break;
					}
					
					stack.push("" + num3);
				}else
					stack.push(token);
			}
			return Double.parseDouble(stack.pop());
		}catch(Throwable e){
			// A zero divisor, a pop from an empty stack or an unparsable number all leave through
			// here unchanged.
			throw rethrow(e);
			
		}
	}

	/** 原样抛出异常（包括受检异常），无需声明 throws */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates unwrapped, whether it is
		// checked or not. The declared return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
