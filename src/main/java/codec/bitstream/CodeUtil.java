/*
 * Reads text out of a sequence of bits by walking three encodation modes: an alphanumeric one, an
 * ISO/IEC 646 one and a numeric one that packs two digits into seven bits. decodeSegment advances
 * state.pos through the bits, switching state.mode on latch patterns and appending characters to
 * the shared text buffer until a field ends or a pass consumes no bits; decodeAll calls it
 * repeatedly, passes each result's text to CharTable.parseFields and carries a leftover digit into
 * the next segment. The mode lives in state and is not reset between calls, so each segment starts
 * in the mode the previous one ended in.
 */
package codec.bitstream;

import androidx.annotation.NonNull;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import bitdata.AmountCalculator;

public final class CodeUtil
{
    /**
     * Holds the read position and current mode; decodeSegment resets the position on each call but
     * keeps the mode, so results depend on the order of calls.
     */
    public final DecodeState state;
    /**
     * Reused buffer for one segment's characters; decodeSegment clears it on entry, so results
     * take a copy with toString.
     */
    public final StringBuilder text;
    /**
     * The bit source every read goes through; only bitAt and size are used, and each read is kept
     * below size by the checks before it.
     */
    public final AmountCalculator bits;


    public CodeUtil(@NonNull AmountCalculator bits)
    {
        state = new DecodeState();
        text = new StringBuilder();
        this.bits = bits;
    }

    /**
     * Reads count bits starting at offset as an unsigned number, first bit highest: bits 1,0,1
     * give 4 | 1 = 5. The shift binds looser than subtraction, so the expression is 1 << (count -
     * i - 1). Callers check that offset + count fits in bits.size; count must stay below 32 for
     * the int result.
     */
    public static int readBits(int offset, int count, @NonNull AmountCalculator bits)
    {
        int result = 0, i;

        for (i = 0; i < count; ++i)
            if (bits.bitAt(offset + i))
                result |= 1 << count - i - 1;

        return result;
    }

    /**
     * Decodes segments from currentIndex onward, appending to stringBuilder whatever non-null
     * string CharTable.parseFields returns for each segment's text, and stops when a segment ends
     * where it began. A digit left over by one segment is passed as the seed of the next segment's
     * text.
     */
    @NonNull
    public final String decodeAll(int currentIndex, StringBuilder stringBuilder) throws FormatException, NotFoundException
    {
        String segment = null;
        DecodeResult decodeResult;

        while (true)
        {
            decodeResult = decodeSegment(currentIndex, segment);
            // parseFields receives only the segment's text; a null return adds nothing to the
            // output.
            if((segment = CharTable.parseFields(decodeResult.text)) != null)
            {
                stringBuilder.append(segment);
            }

            // A value is only present when a numeric pair had a first digit of 10 and a second
            // digit from 0 to 9; that digit becomes the first character of the next segment.
            segment = decodeResult.hasValue ? String.valueOf(decodeResult.value) : null;
            // An unchanged index means the call consumed no bits, which ends the loop; otherwise
            // the next segment starts at the returned index.
            if(currentIndex == decodeResult.nextIndex)
            {
                break;
            }

            currentIndex = decodeResult.nextIndex;
        }

        return stringBuilder.toString();
    }

    /**
     * Decodes from index until a field ends or a pass over the current mode reads nothing,
     * returning the end position, the text read (prefixed by data) and, when a numeric pair ended
     * the field with a trailing digit, that digit as the value.
     */
    @NonNull
    public final DecodeResult decodeSegment(int index, String data) throws FormatException
    {
        // Clearing the shared buffer first keeps the previous segment's characters out; the
        // carried digit, if any, then becomes the first character.
        text.setLength(0);
        if(data != null)
        {
            text.append(data);
        }

        boolean isCondition;
        SegmentResult segmentResult;
        int prevIndex;
        state.pos = index;
        // Each pass handles the current mode once; a latch changes state.mode and moves state.pos,
        // so the next pass decodes in the new mode. The loop ends when a field terminates or a
        // pass leaves the position where it was.
        do
        {
            prevIndex = state.pos;

            if ((state.mode) == DecodeState.Mode.ALPHA)
            {
                while (true)
                {
                    int pos = state.pos;
                    alphaCheck:
                    {
                        // A character is read only if the next 5 bits fall in 5..15, or the next 6
                        // bits fall in 16..62; anything else, including too few bits, goes to the
                        // latch checks below. For example a 5-bit value of 3 gives a 6-bit value
                        // of 6 or 7, which fails the second test.
                        if (pos + 5 <= bits.size)
                        {
                            int fiveBitValue = readBits(pos, 5, bits);
                            if (fiveBitValue < 5 || fiveBitValue >= 16)
                            {
                                if (pos + 6 > bits.size)
                                {
                                    // Fewer than 6 bits left after a failed 5-bit test means no
                                    // alpha character can start here.
                                    break alphaCheck;
                                }
                                int sixBitValue = readBits(pos, 6, bits);
                                if (sixBitValue < 16 || sixBitValue >= 63)
                                {
                                    break alphaCheck;
                                }
                            }

                            int start = state.pos;
                            // The value is read again from state.pos, the same place as pos, and
                            // decides the width: 5 bits for 5..15, else 6 bits.
                            int value = readBits(start, 5, bits);
                            DecodedChar decodedChar;
                            if (value == 15)
                            {
                                decodedChar = new DecodedChar(start + 5, '$');
                            }
                            else if (value >= 5 && value < 15)
                            {
                                decodedChar = new DecodedChar(start + 5, (char) (value + 43));
                            }
                            else
                            {
                                int sixBits = readBits(start, 6, bits);
                                // Six-bit values 32..57 map to characters by a fixed offset of 33,
                                // and 58..62 through the switch below.
                                if (sixBits >= 32 && sixBits < 58)
                                {
                                    decodedChar = new DecodedChar(start + 6, (char) (sixBits + 33));
                                }
                                else
                                {
                                    int d;
                                    switch (sixBits)
                                    {
                                        case 58:
                                            d = 42;
                                            break;
                                        case 59:
                                            d = 44;
                                            break;
                                        case 60:
                                            d = 45;
                                            break;
                                        case 61:
                                            d = 46;
                                            break;
                                        case 62:
                                            d = 47;
                                            break;
                                        default:
                                            throw new IllegalStateException("Decoding invalid alphanumeric value: " + sixBits);
                                    }
                                    decodedChar = new DecodedChar(start + 6, (char) d);
                                }
                            }

                            // The position moves past the character before the end check, so a
                            // terminating '$' is consumed and the returned index points after it.
                            int nextPos = state.pos = decodedChar.nextIndex;
                            char ch = decodedChar.value;
                            // '$' marks the end of the field
                            if (ch == '$')
                            {
                                segmentResult = new SegmentResult(new DecodeResult(nextPos, text.toString()), true);
                                break;
                            }
                            text.append(ch);
                            // continue reads the next character in the same pass without going
                            // back through the outer do-while.
                            continue;
                        }
                    }

                    // three zero bits latch to numeric mode, the terminator latches to ISO/IEC 646
                    int scan = state.pos;
                    // All three zero bits must fit in the data; if any is set or fewer than three
                    // remain, the terminator test runs instead.
                    int limit = scan + 3;
                    modeLatch:
                    {
                        if (limit <= bits.size)
                        {
                            while (true)
                            {
                                if (scan >= limit)
                                {
                                    // Skips the three zero bits; the new mode takes effect on the
                                    // next pass of the do-while.
                                    state.pos += 3;
                                    state.mode = DecodeState.Mode.NUMERIC;
                                    break modeLatch;
                                }
                                if (bits.bitAt(scan))
                                {
                                    break;
                                }
                                scan++;
                            }
                        }
                        // A terminator moves past five bits, or to the end of the data if fewer
                        // remain, so a truncated one at the end still finishes the bits.
                        if (isTerminator(state.pos))
                        {
                            int latchStart = state.pos;
                            int size = bits.size;
                            if (latchStart + 5 < size)
                            {
                                state.pos = latchStart + 5;
                            }
                            else
                            {
                                state.pos = size;
                            }
                            state.mode = DecodeState.Mode.ISO_IEC_646;
                        }
                    }
                    // A latch or a non-match yields an unterminated result; if neither latch fired
                    // the position is unchanged, which ends the do-while.
                    segmentResult = new SegmentResult(false);
                    break;
                }

                // A '$' ends the segment; any other outcome lets the do-while go on only if the
                // position moved.
                isCondition = segmentResult.terminated;
            }
            else
            if ((state.mode) == DecodeState.Mode.ISO_IEC_646)
            {
                while (true)
                {
                    int pos = state.pos;
                    isoCheck:
                    {
                        // Accepted patterns are 5 bits valued 5..15, 7 bits valued 64..115 or 8
                        // bits valued 232..252, each tried only if those bits exist; any other
                        // pattern goes to the latch checks.
                        if (pos + 5 <= bits.size)
                        {
                            int fiveBitValue = readBits(pos, 5, bits);
                            if (fiveBitValue < 5 || fiveBitValue >= 16)
                            {
                                if (pos + 7 > bits.size)
                                {
                                    break isoCheck;
                                }
                                int sevenBitValue = readBits(pos, 7, bits);
                                if (sevenBitValue < 64 || sevenBitValue >= 116)
                                {
                                    if (pos + 8 > bits.size)
                                    {
                                        break isoCheck;
                                    }
                                    int eightBitValue = readBits(pos, 8, bits);
                                    if (eightBitValue < 232 || eightBitValue >= 253)
                                    {
                                        break isoCheck;
                                    }
                                }
                            }

                            int start = state.pos;
                            int value = readBits(start, 5, bits);
                            DecodedChar decodedChar;
                            if (value == 15)
                            {
                                decodedChar = new DecodedChar(start + 5, '$');
                            }
                            else if (value >= 5 && value < 15)
                            {
                                decodedChar = new DecodedChar(start + 5, (char) (value + 43));
                            }
                            else
                            {
                                // Seven-bit values 64..89 and 90..115 map by offsets of 1 and 7;
                                // the remaining accepted patterns are read as 8 bits and looked up
                                // in the switch.
                                int sevenBits = readBits(start, 7, bits);
                                if (sevenBits >= 64 && sevenBits < 90)
                                {
                                    decodedChar = new DecodedChar(start + 7, (char) (sevenBits + 1));
                                }
                                else if (sevenBits >= 90 && sevenBits < 116)
                                {
                                    decodedChar = new DecodedChar(start + 7, (char) (sevenBits + 7));
                                }
                                else
                                {
                                    int b;
                                    switch (readBits(start, 8, bits))
                                    {
                                        case 232:
                                            b = 33;
                                            break;
                                        case 233:
                                            b = 34;
                                            break;
                                        case 234:
                                            b = 37;
                                            break;
                                        case 235:
                                            b = 38;
                                            break;
                                        case 236:
                                            b = 39;
                                            break;
                                        case 237:
                                            b = 40;
                                            break;
                                        case 238:
                                            b = 41;
                                            break;
                                        case 239:
                                            b = 42;
                                            break;
                                        case 240:
                                            b = 43;
                                            break;
                                        case 241:
                                            b = 44;
                                            break;
                                        case 242:
                                            b = 45;
                                            break;
                                        case 243:
                                            b = 46;
                                            break;
                                        case 244:
                                            b = 47;
                                            break;
                                        case 245:
                                            b = 58;
                                            break;
                                        case 246:
                                            b = 59;
                                            break;
                                        case 247:
                                            b = 60;
                                            break;
                                        case 248:
                                            b = 61;
                                            break;
                                        case 249:
                                            b = 62;
                                            break;
                                        case 250:
                                            b = 63;
                                            break;
                                        case 251:
                                            b = 95;
                                            break;
                                        case 252:
                                            b = 32;
                                            break;
                                        default:
                                            throw FormatException.getFormatInstance();
                                    }
                                    decodedChar = new DecodedChar(start + 8, (char) b);
                                }
                            }

                            // As in alpha mode, '$' is consumed before the field ends, so the next
                            // segment starts after it.
                            int nextPos = state.pos = decodedChar.nextIndex;
                            char ch = decodedChar.value;
                            // '$' marks the end of the field
                            if (ch == '$')
                            {
                                segmentResult = new SegmentResult(new DecodeResult(nextPos, text.toString()), true);
                                break;
                            }
                            text.append(ch);
                            continue;
                        }
                    }

                    // three zero bits latch to numeric mode, the terminator latches back to alpha
                    int scan = state.pos;
                    int limit = scan + 3;
                    modeLatch:
                    {
                        if (limit <= bits.size)
                        {
                            while (true)
                            {
                                if (scan >= limit)
                                {
                                    state.pos += 3;
                                    state.mode = DecodeState.Mode.NUMERIC;
                                    break modeLatch;
                                }
                                if (bits.bitAt(scan))
                                {
                                    break;
                                }
                                scan++;
                            }
                        }
                        if (isTerminator(state.pos))
                        {
                            int latchStart = state.pos;
                            int size = bits.size;
                            if (latchStart + 5 < size)
                            {
                                state.pos = latchStart + 5;
                            }
                            else
                            {
                                state.pos = size;
                            }
                            state.mode = DecodeState.Mode.ALPHA;
                        }
                    }
                    segmentResult = new SegmentResult(false);
                    break;
                }

                isCondition = segmentResult.terminated;
            }
            else
            {
                //NumericMode
                while (true)
                {
                    int pos = state.pos;
                    int size = bits.size;
                    boolean isNumeric;
                    numericCheck:
                    {
                        // A digit pair is read when at least 7 bits remain and either one of the
                        // first three bits is set or the fourth is; with fewer than 7 bits left, 4
                        // remaining bits are enough. For example 0,0,0,0 followed by more bits is
                        // not numeric and falls to the alpha latch test.
                        if (pos + 7 <= size)
                        {
                            int i = pos;
                            while (true)
                            {
                                int end = pos + 3;
                                if (i >= end)
                                {
                                    isNumeric = bits.bitAt(end);
                                    break numericCheck;
                                }
                                if (bits.bitAt(i))
                                {
                                    break;
                                }
                                i++;
                            }
                            isNumeric = true;
                        }
                        else
                        {
                            isNumeric = pos + 4 <= size;
                        }
                    }

                    if (isNumeric)
                    {
                        int start = state.pos;
                        int end = start + 7;
                        DecodedNumeric numeric;
                        // Near the end only 4 bits are read: 0 gives both digits 10, any other
                        // value v gives v - 1 and a second digit of 10, and the position jumps to
                        // the end of the data.
                        if (end > bits.size)
                        {
                            int fourBits = readBits(start, 4, bits);
                            if (fourBits == 0)
                            {
                                numeric = new DecodedNumeric(bits.size, 10, 10);
                            }
                            else
                            {
                                numeric = new DecodedNumeric(bits.size, fourBits - 1, 10);
                            }
                        }
                        else
                        {
                            // Seven bits hold 8 + 11 * first + second. For example bits 0101101
                            // are 45, so n = 37, giving digits 3 and 4.
                            int n = readBits(start, 7, bits) - 8;
                            int k = n / 11;
                            int h = n % 11;
                            numeric = new DecodedNumeric(end, k, h);
                        }

                        int nextPos = numeric.nextIndex;
                        state.pos = nextPos;
                        int first = numeric.firstDigit;
                        int second = numeric.secondDigit;
                        // a digit value of 10 stands for FNC1
                        if (first == 10)
                        {
                            // When the second digit is not 10 it is returned as the result's
                            // value, and decodeAll seeds the next segment's text with it.
                            DecodeResult result = second == 10
                                    ? new DecodeResult(nextPos, text.toString())
                                    : new DecodeResult(nextPos, text.toString(), second);
                            segmentResult = new SegmentResult(result, true);
                        }
                        else
                        {
                            // A normal first digit is kept; a second digit of 10 ends the field
                            // after it, otherwise both are kept and the next pair is read in the
                            // same pass.
                            text.append(first);
                            if (second != 10)
                            {
                                text.append(second);
                                continue;
                            }
                            segmentResult = new SegmentResult(new DecodeResult(state.pos, text.toString()), true);
                        }
                    }
                    else
                    {
                        int start = state.pos;
                        boolean latchToAlpha;
                        latchCheck:
                        {
                            // Latch back to alpha when the next up-to-four bits, counting only
                            // those that exist, are all zero; a set bit, or no bit left at all,
                            // keeps the mode.
                            if (start + 1 <= bits.size)
                            {
                                int a = 0;
                                while (true)
                                {
                                    if (a < 4)
                                    {
                                        int bitIndex = a + start;
                                        if (bitIndex < bits.size)
                                        {
                                            if (bits.bitAt(bitIndex))
                                            {
                                                break;
                                            }
                                            a++;
                                            continue;
                                        }
                                    }
                                    latchToAlpha = true;
                                    break latchCheck;
                                }
                            }
                            latchToAlpha = false;
                        }
                        if (latchToAlpha)
                        {
                            state.mode = DecodeState.Mode.ALPHA;
                            // The position always moves by four here, even when fewer than four
                            // bits remained.
                            state.pos += 4;
                        }
                        // If no latch happened the position is unchanged, so the do-while stops.
                        segmentResult = new SegmentResult(false);
                    }

                    // Except for the continue above, the numeric pass runs once; the outer
                    // do-while decides whether to go on.
                    isCondition = segmentResult.terminated;
                    break;
                }
            }
        } while (state.pos != prevIndex && !isCondition);

        DecodeResult decodeResult;
        // The returned index is state.pos, which by now equals any terminating result's index; the
        // digit value, if present, is carried over.
        if((decodeResult = segmentResult.result) != null
                && decodeResult.hasValue)
        {
            return new DecodeResult(state.pos, text.toString(), segmentResult.result.value);
        }

        return new DecodeResult(state.pos, text.toString());
    }

    /**
     * True when the bits from pos match 0,0,1,0,0, checking only those that exist before
     * bits.size, so a shorter tail such as 0,0 at the very end also counts; false when no bit
     * remains at pos.
     */
    public final boolean isTerminator(int pos)
    {
        if (pos + 1 <= bits.size)
        {
            for (int i = 0; i < 5; i++)
            {
                if (i + pos >= bits.size)
                {
                    break;
                }

                if (i == 2)
                {
                    if (!bits.bitAt(pos + 2))
                    {
                        return false;
                    }
                }
                else
                if (bits.bitAt(i + pos))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }
}
