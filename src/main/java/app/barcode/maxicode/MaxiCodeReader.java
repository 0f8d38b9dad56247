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
import com.google.zxing.maxicode.decoder.Decoder;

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

	public final Decoder decoder = new Decoder();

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

		// The decoder reads the codewords, corrects them, and takes the mode from the low nibble
		// of the first one (modes 2 to 5 only); the mode, as text, is the error correction level.
		DecoderResult decoderResult = decoder.decode(bits, hints);

		Result result =
				new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);

		String ecLevel = decoderResult.getECLevel();
		if (ecLevel != null) {
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
		}

		return result;
	}

}
