package app.barcode.maxicode;

import com.google.zxing.Reader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.FormatException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.Result;
import com.google.zxing.NotFoundException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import maxicodedecoder.MaxiCodeBitParser;
import maxicodedecoder.MaxiCodeDecoder;
import maxicodedecoder.MaxiCodeTextParser;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

/**
 * Reads a MaxiCode only from a pure barcode image, sampling the whole enclosing rectangle of set
 * pixels rather than searching for the symbol.
 */
public final class MaxiCodeReader implements Reader {

	/**
	 * Shared empty array: no result points are reported, because the symbol is never located by
	 * finder patterns.
	 */
	public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

	public final MaxiCodeDecoder decoder = new MaxiCodeDecoder();

	@Override
	public final Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
		return decode(image, null);
	}

	@Override
	public final void reset() {
		// do nothing
	}

	/**
	 * Locates and decodes a MaxiCode in a pure barcode image.
	 *
	 * @return the decoded content of the MaxiCode
	 * @throws NotFoundException if a MaxiCode cannot be found
	 * @throws FormatException if a MaxiCode cannot be decoded
	 * @throws ChecksumException if error correcting fails
	 */
	@Override
	public final Result decode(BinaryBitmap image, Map hints)
			throws ChecksumException, FormatException, NotFoundException {

		// Without the PURE_BARCODE hint, including when hints is null, this reader does not try to
		// find a symbol and fails at once.
		if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
			throw NotFoundException.getNotFoundInstance();
		}

		BitMatrix matrix = image.getBlackMatrix();
		int[] enclosingRectangle = matrix.getEnclosingRectangle();
		// A null rectangle means the image has no set pixel, so there is nothing to read.
		if (enclosingRectangle == null) {
			throw NotFoundException.getNotFoundInstance();
		}
		int left = enclosingRectangle[0];
		int top = enclosingRectangle[1];
		int width = enclosingRectangle[2];
		int height = enclosingRectangle[3];

		// Now just read off the bits (this is a crop + unshear)
		BitMatrix bits = new BitMatrix(30, 33);
		for (int y = 0; y < 33; y++) {
			// Samples the centre of each of the 33 rows. For example, with height 66 and y = 0 the
			// row read is top + (0 + 33) / 33 = top + 1.
			int iy = top + (y * height + height / 2) / 33;
			for (int x = 0; x < 30; x++) {
				// Odd rows are shifted half a module to the right to follow the staggered layout.
				// For example, with width 60 and x = 0, an even row reads left + 1 and an odd row
				// reads left + 2.
				int ix = left + (x * width + width / 2 * (y & 0x01) + width / 2) / 30;
				if (matrix.get(ix, iy)) {
					bits.set(x, y);
				}
			}
		}
		// end crop + unshear

		// collect the codewords from the fixed bit positions of the symbol
		MaxiCodeBitParser parser = new MaxiCodeBitParser(bits);
		byte[] rawBytes = new byte[144];
		BitMatrix parsedBits = parser.bitMatrix;
		int rows = parsedBits.getHeight();
		int columns = parsedBits.getWidth();
		for (int y = 0; y < rows; y++) {
			int[] bitNumbers = MaxiCodeBitParser.BITNR[y];
			for (int x = 0; x < columns; x++) {
				int bit = bitNumbers[x];
				// Negative BITNR entries mark positions that carry no codeword bit. Each codeword
				// holds 6 bits, most significant first: bit 7 goes to byte 1 with a shift of 5 - 1
				// = 4.
				if (bit >= 0 && parsedBits.get(x, y)) {
					rawBytes[bit / 6] |= (byte) (1 << 5 - bit % 6);
				}
			}
		}
		// These codewords are corrected before the mode is taken from byte 0, so that the mode
		// check sees the corrected value.
		decoder.correctErrors(0, 10, 10, 0, rawBytes);

		int mode = rawBytes[0] & 0xF;
		byte[] newRawBytes;
		// Only modes 2 to 5 are accepted; any other value in the low nibble is rejected as a bad
		// format.
		switch (mode) {
			case 2:
			case 3:
			case 4:
				decoder.correctErrors(20, 84, 40, 1, rawBytes);
				decoder.correctErrors(20, 84, 40, 2, rawBytes);
				newRawBytes = new byte[94];
				break;
			case 5:
				decoder.correctErrors(20, 68, 56, 1, rawBytes);
				decoder.correctErrors(20, 68, 56, 2, rawBytes);
				newRawBytes = new byte[78];
				break;
			default:
				throw FormatException.getFormatInstance();
		}
		// Keeps bytes 0 to 9, skips bytes 10 to 19, and appends from byte 20 on. That gives 10 +
		// 84 = 94 bytes for modes 2 to 4 and 10 + 68 = 78 bytes for mode 5.
		System.arraycopy(rawBytes, 0, newRawBytes, 0, 10);
		System.arraycopy(rawBytes, 20, newRawBytes, 10, newRawBytes.length - 10);
		StringBuilder text = new StringBuilder(144);
		String resultTrailer;
		switch (mode) {
			case 2:
			case 3:
				String countryCode;
				if (mode == 2) {
					int country = MaxiCodeTextParser.getInt(newRawBytes, new byte[]{
							33, 34, 35, 36, 25, 26, 27, 28, 29, 30,
							19, 20, 21, 22, 23, 24, 13, 14, 15, 16,
							17, 18, 7, 8, 9, 10, 11, 12, 1, 2,
					});
					// The zero pattern pads the number to the digit count read from the six-bit
					// field. For example, a count of 5 and a value of 1234 give "01234".
					String countryZeros = "0000000000".substring(0, MaxiCodeTextParser.getInt(newRawBytes, new byte[]{39, 40, 41, 42, 31, 32}));
					DecimalFormat decimalFormat = new DecimalFormat(countryZeros);
					countryCode = decimalFormat.format(country);
				} else {
					// In mode 3 the code is six characters, each chosen from SETS[0] by a six-bit
					// value.
					countryCode = String.valueOf(new char[]{
							MaxiCodeTextParser.SETS[0].charAt(MaxiCodeTextParser.getInt(newRawBytes, new byte[]{39, 40, 41, 42, 31, 32})),
							MaxiCodeTextParser.SETS[0].charAt(MaxiCodeTextParser.getInt(newRawBytes, new byte[]{33, 34, 35, 36, 25, 26})),
							MaxiCodeTextParser.SETS[0].charAt(MaxiCodeTextParser.getInt(newRawBytes, new byte[]{27, 28, 29, 30, 19, 20})),
							MaxiCodeTextParser.SETS[0].charAt(MaxiCodeTextParser.getInt(newRawBytes, new byte[]{21, 22, 23, 24, 13, 14})),
							MaxiCodeTextParser.SETS[0].charAt(MaxiCodeTextParser.getInt(newRawBytes, new byte[]{15, 16, 17, 18, 7, 8})),
							MaxiCodeTextParser.SETS[0].charAt(MaxiCodeTextParser.getInt(newRawBytes, new byte[]{9, 10, 11, 12, 1, 2}))
					});
				}
				NumberFormat threeDigits = new DecimalFormat("000");
				String country = threeDigits.format(MaxiCodeTextParser.getInt(newRawBytes, new byte[]{53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));
				String service = threeDigits.format(MaxiCodeTextParser.getInt(newRawBytes, new byte[]{55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));
				text.append(MaxiCodeTextParser.getMessage(10, 84, newRawBytes));
				resultTrailer = countryCode + '\u001d' + country + '\u001d' + service + '\u001d';
				// When the message starts with this seven-character prefix, the trailer goes in at
				// index 9; otherwise it goes at the front.
				if (text.toString().startsWith("[)>\u001e01\u001d")) {
					text.insert(9, resultTrailer);
				} else {
					text.insert(0, resultTrailer);
				}
				break;
			case 4:
				text.append(MaxiCodeTextParser.getMessage(1, 93, newRawBytes));
				break;
			case 5:
				text.append(MaxiCodeTextParser.getMessage(1, 77, newRawBytes));
				break;
		}
		// The mode, as text, is passed as the error correction level metadata.
		DecoderResult decoderResult = new DecoderResult(newRawBytes, text.toString(), null, String.valueOf(mode));

		Result result =
				new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);

		String ecLevel = decoderResult.getECLevel();
		if (ecLevel != null) {
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
		}

		return result;
	}

}
