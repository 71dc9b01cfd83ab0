/*
 * Builds and checks bit strings held as text of '0' and '1' characters. Most methods split a
 * string into 8-bit groups, by substring stepping or through getIntegerStrings, sum the groups as
 * unsigned numbers, keep the sum modulo 256 and render it as 8 binary characters, often reversed
 * so the least significant bit comes first. The rest complement, XOR, pad or space out bits.
 * Methods share no state; only the StringBuilder overload of checksumReverse changes an argument,
 * by appending to it.
 */
package com.elvator.remotecontroller.air;

import com.elvator.support.Log;

import java.util.ArrayList;
import java.util.List;

public class AirHelper {

	/**
	 * 对倒序后的前 len 位按8位求和，结果倒序后追加到 builder 末尾
	 * @param builder
	 * @param len
	 * @return
	 */
	public static String checksumReverse(StringBuilder builder, int len) {
		// Reversing and then restoring the builder yields a copy whose first len bits are the
		// original's last len bits, backwards.
		String string = builder.reverse().toString();
		builder.reverse();
		int index = 0;
		int sum = 0;
		int i = len / 8;
		while(index < i) {
			// The start argument is evaluated before ++index, so each pass reads one whole 8-char
			// group; when len is not a multiple of 8 the leftover bits are ignored.
			sum += Integer.parseInt(string.substring( index * 8,   ( ++index )*8 ), 2);
		}
		
		// Reparsing the binary text as a decimal number lets %08d zero-pad it: sum 300 leaves 44,
		// "101100", padded to "00101100", appended reversed as "00110100".
		builder.append( new StringBuilder(String.format("%08d", Integer.parseInt(Integer.toBinaryString(sum % 256)))).reverse() );
		
		return builder.toString();
	}
	
	public static String checksumReverse(String string, int index) {
		StringBuilder builder = new StringBuilder(string);
		string = builder.reverse().toString();
		builder.reverse();
		int sum = 0;
		int i = index / 8;
		// Here index first supplies the bit count, then is reused as the group counter.
		index = 0;
		while(index < i) {
			sum += Integer.parseInt(string.substring( index * 8,   ( ++index )*8 ), 2);
		}
		
		builder.append( new StringBuilder(String.format("%08d", Integer.parseInt(Integer.toBinaryString(sum % 256)))).reverse() );
		return builder.toString();
	}
	
	/**
	 * @param dc 如果为true，集合中的每一段按位倒序
	 * @return
	 */
	public static List<String> getIntegerStrings(String instructions, boolean dc, int size) {
		StringBuilder builder = new StringBuilder();
		int count =0;
		List<String> integerStrings = new ArrayList<String>();
		// Any non-binary character drops a partly filled group, and a final short group is never
		// added: size 4 on "0101 110 1100" yields ["0101", "1100"].
		for(int i=0;i<instructions.length();i++){
			if(instructions.charAt(i) == '0' ||instructions.charAt(i) == '1'){
				builder.append(instructions.charAt(i));
				count++;
				if(count == size){
					integerStrings.add(builder.toString());
					builder = new StringBuilder();
					count = 0;
				}
			}else{
				count = 0;
				builder = new StringBuilder();
			}
		}
		if(dc) {
			List<String> list = new ArrayList<String>();
			for(String s : integerStrings) {
				list.add(new StringBuilder(s).reverse().toString());
			}
			return list;
		}
		return integerStrings;
	}
	
	public static String oppo(String a) {
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<a.length();i++){
			if(a.charAt(i) == '0') {
				builder.append("1");
			} else {
				builder.append("0");
			}
		}
		return builder.toString();
	}
	
	/**
	 * 两个等长的二进制串的异或值
	 * @param a
	 * @param b
	 * @return
	 */
	public static String xor(String a, String b)
	{
		// On a length mismatch it logs and returns a unchanged instead of throwing.
		if ( a.length() != b.length() )
		{
			Log.d("错误,两个亦或的值长度不同");
			return a;
		}
		
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<a.length();i++){
			if(a.charAt(i) != b.charAt(i)) {
				builder.append("1");
			} else {
				builder.append("0");
			}
		}
		return builder.toString();
	}
	
	public static String checksumOppo(String instructions, boolean b) {
		List<String> integerStrings = AirHelper.getIntegerStrings(instructions, false, 8);
		StringBuilder sb = new StringBuilder();
		for(String string : integerStrings) {
			// Each group is paired with its complement, doubling the length: "00001111" gives
			// "1111000000001111" when b is true.
			if(b) {
				sb.append(oppo(string));
				sb.append(string);
			} else {
				sb.append(string);
				sb.append(oppo(string));
			}
		}
		return sb.toString();
	}
	
	public static String checkSumReverse(String instructions,int n){
		List<String> integerStrings = AirHelper.getIntegerStrings(instructions, false, 8);
		StringBuilder sb = new StringBuilder();
		int sum = 0;
		// Groups before index n are skipped; only the reversed checksum byte is returned, and it
		// is "00000000" when n reaches the group count.
		for(int i=n;i<integerStrings.size();i++){
			sum += Integer.parseInt(integerStrings.get(i),2);
		}
		sb.append(new StringBuilder(String.format(	"%08d",	Integer.parseInt(Integer.toBinaryString(sum % 256))	)).reverse());
		return sb.toString();
	}
	
	public static String checkReverseSumReverse(String instructions,int n,int m){
		// Groups are reversed before parsing, so each byte is read least significant bit first; m
		// is added before the modulo.
		List<String> integerStrings = AirHelper.getIntegerStrings(instructions, true, 8);
		StringBuilder sb = new StringBuilder();
		int sum = 0;
		for(int i=n;i<integerStrings.size();i++){
			sum += Integer.parseInt(integerStrings.get(i),2);
		}
		sb.append(new StringBuilder(String.format(
				"%08d",
				Integer.parseInt(Integer.toBinaryString((sum + m)
						% 256)))).reverse());
		return sb.toString();
	}
	
	/**
	 * 校验和
	 */
	public static String checksum(String string, int index) {
		// Unlike the other checksums, the result is most significant bit first and not reversed:
		// bytes 11111111 and 00000010 sum to 257, giving "00000001".
		string = string.substring(index);
		int sum = 0;
		int i = string.length() / 8;
		index = 0;
		while(index < i) {
			sum += Integer.parseInt(string.substring( index * 8,   ( ++index )*8), 2);
		}
		
		return String.format("%08d", Integer.parseInt(Integer.toBinaryString(sum % 256)));
	}
	
	/**
	 * 倒序后按4位求和，减去 m 后取8位并倒序
	 * @param string
	 * @param m
	 * @return
	 */
	public static String checksumReverse4(String string, int m) {
		string = new StringBuilder(string).reverse().toString();
		int index = 0;
		int sum = 0;
		int i = string.length() / 4;
		while(index < i) {
			sum += Integer.parseInt(string.substring( index * 4,   ( ++index )*4 ), 2);
		}
		// & 255 keeps the low 8 bits even when m exceeds the sum: sum 3 with m 5 gives -2 & 255 =
		// 254, "11111110" before reversal.
		string = String.format("%08d", Integer.parseInt(Integer.toBinaryString((sum - m) & 255)));
		return new StringBuilder(string).reverse().toString();
	}
	
	/**
	 * 每8位加一个分割
	 * @param string
	 * @return
	 */
	public static String getHumanreadableBinary(String string){
		StringBuilder builder = new StringBuilder();
		int count =0;
		for(int i=0;i<string.length();i++){
			if(string.charAt(i) == '1' ||string.charAt(i) == '0'){
				builder.append(string.charAt(i));
				count++;
				if(count%8==0 && count >0)
					builder.append(" ");
			}else{
				// Setting count to 8 restarts grouping after the '#', so "0101x11110000" becomes
				// "0101#11110000 ".
				builder.append("#");
				count = 8;
			}
		}
		return builder.toString();
	}
	
	public static String int2String(int int0,int size,boolean reverse){
		StringBuilder builder = new StringBuilder();
		// The modulo keeps the low size bits of a non-negative int0: 2 with size 4 pads to "0010",
		// reversed to "0100".
		builder.append(String.format("%0"+size+"d", Integer.parseInt(Integer.toBinaryString(int0 % (1<<size)))));
		if(reverse) builder.reverse();
		return builder.toString();
	}
	
	public static void main(String[] args){
		System.out.println(int2String(0x02,4, true));
		System.out.println(xor("01001011", "10101010"));
	}
	
}
