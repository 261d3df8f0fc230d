/*
 * Turns a string into an int array, codes, with one slot per character plus one trailing slot.
 * encode appends the sentinel 'V' and then picks each slot's code through a switch on the
 * character. For most letters it uses isMedial on the previous character and isFinal on the next
 * to choose among two or four codes. Characters a to j get 116 to 125 through placeCode, which
 * moves each one in front of any run of such codes just before it. Each call replaces codes.
 */
package unnamed;

public final class TextCodec
{
	/**
	 * Filled by encode with the input length plus one entries; an empty input gives just [126].
	 */
	public int[] codes;
	public TextCodec()
	{
		String[] alphabet = new String[]{"a","b","c","d","e","f","g","h","i","j",				"C","B","I","H","G","F","P","t","s","q","r","A","z","Q","m","L","l","o","N","M","J","K","E","D","x","w","v","u","O","k","p","n","y","R","S","T","U","V","W",};
	}
	// Places the code before the run of codes in 116..125 that ends just before index, shifting that run right.
	private void placeCode(int index, int code)
	{
		// Example "mab": 'm' becomes 7 and 'a' lands in slot 1 as 116. Then 'b' at slot 2 finds
		// 116 before it, copies it into slot 2, and stops at slot 1 because 7 is outside 116..125.
		// That gives [7, 117, 116, 126].
		for (int backcount = index; backcount >= 0; backcount--)
		{
			// Stops at the array start or at the first code outside the range; backcount == 0 is
			// tested first, so codes[-1] is never read.
			if (backcount == 0 || !isLowerCode(codes[backcount - 1]))
			{
				codes[backcount] = code;
				break;
			}
			else if (backcount > 0 && isLowerCode(codes[backcount - 1]))
			{
				// Shifts a range code one slot right to open the gap; slot index holds nothing
				// yet, because encode fills slots left to right.
				codes[backcount] = codes[backcount - 1];
			}
		}
	}
	public final void encode(String inchars)
	{
		// The appended 'V' gives every input character a next character, so charAt(i + 1) below
		// never runs past the end; 'V' itself has no lookahead. isFinal('V') is false, so a letter
		// at the end of the input takes its code for a non-final next character. A null inchars is
		// concatenated as the text null.
		String workstr = inchars + "V";
		// Slots whose character matches no case keep the default 0, which is also the code 'l'
		// gets after a medial character.
		codes = new int[workstr.length()];
		for (int i = 0; i < workstr.length(); i++)
		{
			// Neighbours are read from workstr, not from codes, so the reordering done by
			// placeCode never changes what later tests see.
			switch (workstr.charAt(i))
			{
				// a to j skip the neighbour tests, so a run such as "ab" after another letter is
				// stored as 117, 116.
				case 'a':
					placeCode(i, 116);
					break;
				case 'b':
					placeCode(i, 117);
					break;
				case 'c':
					placeCode(i, 118);
					break;
				case 'd':
					placeCode(i, 119);
					break;
				case 'e':
					placeCode(i, 120);
					break;
				case 'f':
					placeCode(i, 121);
					break;
				case 'g':
					placeCode(i, 122);
					break;
				case 'h':
					placeCode(i, 123);
					break;
				case 'i':
					placeCode(i, 124);
					break;
				case 'j':
					placeCode(i, 125);
					break;
				case 'k':
					// Two-code characters look only at the previous character: the first code at
					// the string start or after a character isMedial rejects, the second
					// otherwise. i == 0 is tested first, so charAt(-1) is never called. These are
					// exactly the characters isMedial rejects besides a to j, R to W and 1 to 5.
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 2; 
					}
					else
					{
						codes[i] = 3; 
					}
					break;
				case 'l':
					// 'l' follows the same two-code rule with its pair reversed: 1 at the start or
					// after a non-medial character, 0 after a medial one.
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 1; 
					}
					else
					{
						codes[i] = 0; 
					}
					break;
				case 'm':
					// Four-code letters pick from a block: for 'm', 4 when the previous character
					// is not medial and the next is final, 7 when previous is not medial and next
					// is not final, 5 when previous is medial and next is final, and 6 for
					// previous medial and next not final. Each such letter through 'Q' uses base,
					// base + 3, base + 1, base + 2 in that order.
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						// The current character is always one isMedial accepts in these cases, so
						// the test comes down to isFinal of the next character. In "mn", 'm' sees
						// 'n', which isFinal accepts, and gets 4. 'n' sees the sentinel with a
						// medial 'm' before it and gets 10.
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 4; 
						}
						else
						{
							codes[i] = 7; 
						}
					}
					else
					{
						// With a medial previous character, 'm' takes 5 or 6 instead of 4 or 7.
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 5; 
						}
						else
						{
							codes[i] = 6; 
						}
					}
					break;
				case 'n':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 8; 
						}
						else
						{
							codes[i] = 11; 
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 9; 
						}
						else
						{
							codes[i] = 10; 
						}
					}
					break;
				case 'o':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 12; 
						}
						else
						{
							codes[i] = 15; 
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 13; 
						}
						else
						{
							codes[i] = 14; 
						}
					}
					break;
				case 'p':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 16; 
						}
						else
						{
							codes[i] = 19; 
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 17; 
						}
						else
						{
							codes[i] = 18; 
						}
					}
					break;
				case 'q':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 20; 
						}
						else
						{
							codes[i] = 23; 
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 21; 
						}
						else
						{
							codes[i] = 22; 
						}
					}
					break;
				case 'r':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 24; 
						}
						else
						{
							codes[i] = 27; 
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 25; 
						}
						else
						{
							codes[i] = 26; 
						}
					}
					break;
				case 's':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 28; 
						}
						else
						{
							codes[i] = 31; 
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 29; 
						}
						else
						{
							codes[i] = 30; 
						}
					}
					break;
				case 't':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 32; 
						}
						else
						{
							codes[i] = 35; 
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 33; 
						}
						else
						{
							codes[i] = 34; 
						}
					}
					break;
				// u to y switch to the two-code rule, taking 36 to 45 in pairs.
				case 'u':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 36; 
					}
					else
					{
						codes[i] = 37; 
					}
					break;
				case 'v':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 38; 
					}
					else
					{
						codes[i] = 39; 
					}
					break;
				case 'w':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 40; 
					}
					else
					{
						codes[i] = 41; 
					}
					break;
				case 'x':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 42; 
					}
					else
					{
						codes[i] = 43; 
					}
					break;
				case 'y':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 44; 
					}
					else
					{
						codes[i] = 45; 
					}
					break;
				case 'z':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 46; 
						}
						else
						{
							codes[i] = 49; 
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 47; 
						}
						else
						{
							codes[i] = 48; 
						}
					}
					break;
				// Upper-case letters continue the four-code blocks from 50, so 'A' and 'a' encode
				// to unrelated codes.
				case 'A':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 50; 
						}
						else
						{
							codes[i] = 53; 
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 51; 
						}
						else
						{
							codes[i] = 52; 
						}
					}
					break;
				case 'B':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if(isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 54;
						}
						else
						{
							codes[i] = 57;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 55;
						}
						else
						{
							codes[i] = 56;
						}
					}
					break;
				case 'C':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 58;
						}
						else
						{
							codes[i] = 61;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 59;
						}
						else
						{
							codes[i] = 60;
						}
					}
					break;
				// D and E take two codes each, 62 to 65, so the next block starts at F with 66.
				case 'D':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 62;
					}
					else
					{
						codes[i] = 63;
					}
					break;
				case 'E':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 64;
					}
					else
					{
						codes[i] = 65;
					}
					break;
				case 'F':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 66;
						}
						else
						{
							codes[i] = 69;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 67;
						}
						else
						{
							codes[i] = 68;
						}
					}
					break;
				case 'G':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 70;
						}
						else
						{
							codes[i] = 73;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 71;
						}
						else
						{
							codes[i] = 72;
						}
					}
					break;
				case 'H':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 74;
						}
						else
						{
							codes[i] = 77;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 75;
						}
						else
						{
							codes[i] = 76;
						}
					}
					break;
				case 'I':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 78;
						}
						else
						{
							codes[i] = 81;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 79;
						}
						else
						{
							codes[i] = 80;
						}
					}
					break;
				case 'J':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 82;
						}
						else
						{
							codes[i] = 85;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 83;
						}
						else
						{
							codes[i] = 84;
						}
					}
					break;
				case 'K':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 86;
						}
						else
						{
							codes[i] = 89;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 87;
						}
						else
						{
							codes[i] = 88;
						}
					}
					break;
				case 'L':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 90;
						}
						else
						{
							codes[i] = 93;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 91;
						}
						else
						{
							codes[i] = 92;
						}
					}
					break;
				case 'M':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 94;
						}
						else
						{
							codes[i] = 97;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 95;
						}
						else
						{
							codes[i] = 96;
						}
					}
					break;
				case 'N':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 98;
						}
						else
						{
							codes[i] = 101;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 99;
						}
						else
						{
							codes[i] = 100;
						}
					}
					break;
				// O is a two-code letter at 102 and 103, between N's block ending at 101 and P's
				// starting at 104.
				case 'O':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 102;
					}
					else
					{
						codes[i] = 103;
					}
					break;
				case 'P':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 104;
						}
						else
						{
							codes[i] = 107;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 105;
						}
						else
						{
							codes[i] = 106;
						}
					}
					break;
				case 'Q':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 108;
						}
						else
						{
							codes[i] = 111;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 109;
						}
						else
						{
							codes[i] = 110;
						}
					}
					break;
				// R to W each have one fixed code with no neighbour tests. Both isMedial and
				// isFinal reject them, so a letter before one takes its non-final-next code, and a
				// letter after one takes its non-medial-previous code.
				case 'R':
					codes[i] = 115;
					break;
				case 'S':
					codes[i] = 114;
					break;
				case 'T':
					codes[i] = 112;
					break;
				case 'U':
					codes[i] = 113;
					break;
				// A 'V' inside the input encodes the same as the sentinel, 126.
				case 'V':
					codes[i] = 126;
					break;
				case 'W':
					codes[i] = 127;
					break;
				// X and Y return to the two-code rule at 128 to 131.
				case 'X':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 128;
					}
					else
					{
						codes[i] = 129;
					}
					break;
				case 'Y':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 130;
					}
					else
					{
						codes[i] = 131;
					}
					break;
				// Z orders its block unlike the other four-code letters: 134 or 135 when the next
				// character is final, 132 or 133 when not, with the lower of each pair after a
				// non-medial character.
				case 'Z':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 134;
						}
						else
						{
							codes[i] = 132;
						}
					}
					else
					{
						if (isMedial(workstr.charAt(i)) && isFinal(workstr.charAt(i + 1)))
						{
							codes[i] = 135;
						}
						else
						{
							codes[i] = 133;
						}
					}
					break;
				// Digit 0 is a two-code character, and 1 to 5 below take one fixed code each, with
				// 2 given 140 and 3 given 139. Digits 6 to 9 have no case and leave 0.
				case '0':
					if (i == 0 || !isMedial(workstr.charAt(i - 1)))
					{
						codes[i] = 136;
					}
					else
					{
						codes[i] = 137;
					}
					break;
				case '1':
					codes[i] = 138;
					break;
				case '2':
					codes[i] = 140;
					break;
				case '3':
					codes[i] = 139;
					break;
				case '4':
					codes[i] = 141;
					break;
				case '5':
					codes[i] = 142;
					break;
			}
		}
	}
	/**
	 * Accepts every character not on the list, including ones encode has no case for, such as a
	 * space or '6'. A letter after a space therefore takes its after-medial code. Every character
	 * accepted here is also accepted by isFinal.
	 */
	private static boolean isMedial(char c)
	{
		if (c != 'k' && c != 'l' && c != 'u' && c != 'v' && c != 'w' && c != 'x' && c != 'y' && c != 'O' && c != 'D' && c != 'E' && c != 'a' && c != 'b' && c != 'c' && c != 'd' && c != 'e' && c != 'f' && c != 'g' && c != 'h' && c != 'i' && c != 'j' && c != 'V' && c != 'S' && c != 'U' && c != 'T' && c != 'R' && c != 'W' && c != 'X' && c != 'Y' && c != '0' && c != '1' && c != '2' && c != '3' && c != '4' && c != '5')
		{
			return true;
		}
		return false;
	}
	/**
	 * Rejects only a to j, R to W and 1 to 5. Since k, l, u to y, D, E, O, X, Y and 0 pass here
	 * although isMedial rejects them, a four-code letter before one of these takes its final-next
	 * code.
	 */
	private static boolean isFinal(char c)
	{
		if (c != 'a' && c != 'b' && c != 'c' && c != 'd' && c != 'e' && c != 'f' && c != 'g' && c != 'h' && c != 'i' && c != 'j' && c != 'V' && c != 'S' && c != 'U' && c != 'T' && c != 'R' && c != 'W' && c != '1' && c != '2' && c != '3' && c != '4' && c != '5')
		{
			return true;
		}
		return false;
	}
	/**
	 * The inclusive range 116 to 125 is exactly the set of codes encode gives a to j, and
	 * placeCode uses it to find the run to move.
	 */
	private static boolean isLowerCode(int code)
	{
		if (code <= 125 && code >= 116)
		{
			return true;
		}
		return false;
	}
}
