/*
 * Turns an Android Bitmap into byte streams for bitmap printing on three kinds of printer. Each
 * public entry point wraps the bitmap in a BitmaHander, calls GetRealTimeGrayData to get one gray
 * byte per pixel, optionally enlarges that gray image by bicubic interpolation, and then dithers
 * it with an 8x8 ordered threshold matrix into one-bit dots. The dots are packed in one of three
 * layouts: horizontal rows behind an 8-byte header that the caller fills, vertical 24-row strips
 * wrapped in a fixed prefix and suffix, or inverted rows with no header. Gray conversion must run
 * first because zooming and packing both read its output, and the inner types only carry data
 * between these steps.
 */
package com.melritor.driver;

import util.PixelIndex;

import android.graphics.Bitmap;

import java.util.Random;

public class BitmapUtil {
	/**
	 * Largest finite float; its negation seeds the search for the best-scoring weighting.
	 */
	private static final float FLT_MAX = 3.4028235E+38F;
	private static final float SPLIT_SIZE = 64;
	/**
	 * Number of red/green/blue weightings built by createWeights: 11 + 10 + ... + 1 = 66.
	 */
	private static final int WEI_SIZE = 66;
	/**
	 * Bytes reserved at the front of Gray2SingleColor's output for the header that the ESC entry
	 * points write afterwards.
	 */
	private static final int ESC_CMD_HANDER_LEN = 8;
	/**
	 * Length of the prefix written before each 24-row strip.
	 */
	private static final int PIN_CMD_HANDLER_LEN = 5;
	private static final int PIN_CMD_FEED_PAPER_LEN = 4;

	/**
	 * 点阵打印图片处理
	 */
	public byte[] Get24PinBitmapPrintCmd(Bitmap bitmap) {
		// Grays the bitmap at its own size and packs it into 24-row strips, with no scaling.
		BitmaHander hander = new BitmaHander(bitmap);
		byte[] data = hander.GetRealTimeGrayData();
		byte[] resData = hander.Gray24Pin2SingleColor(data, bitmap.getWidth(),
				bitmap.getHeight());
		return resData;
	}

	/**
	 * ESC打印设备打印图片处理
	 */
	public byte[] GetESCBitmapPrintCmd(Bitmap bitmap) {
		BitmaHander hander = new BitmaHander(bitmap);
		byte[] data = hander.GetRealTimeGrayData();
		byte[] resData = hander.Gray2SingleColor(data, bitmap.getWidth(),
				bitmap.getHeight());
		int xLen = bitmap.getWidth();
		// Bytes per packed row, rounded up; e.g. width 200 gives 25 and width 201 gives 26.
		int k = (xLen + 7) / 8;
		byte[] cmdBuff = resData;
		// Overwrites the eight zero bytes Gray2SingleColor reserved: a fixed four-byte prefix,
		// then bytes per row and row count, each as low byte then high byte; e.g. 300 rows give 44
		// and 1.
		cmdBuff[0] = 0x1D;
		cmdBuff[1] = 0x76;
		cmdBuff[2] = 0x30;
		cmdBuff[3] = 0x00;
		cmdBuff[4] = (byte) ((k % 0x100));
		cmdBuff[5] = (byte) ((k / 0x100) % 0x100);
		cmdBuff[6] = (byte) (bitmap.getHeight() % 0x100);
		cmdBuff[7] = (byte) ((bitmap.getHeight() / 0x100) % 0x100);
		return resData;
	}

	/**
	 * ESC打印设备放大-打印图片处理
	 */
	public byte[] GetESCBitmapTimesPrintCmd(Bitmap bitmap, float scaleBy) {
		BitmaHander hander = new BitmaHander(bitmap);
		byte[] data = hander.GetRealTimeGrayData();
		TPicRegion pSrcPic, pDstPic;
		pSrcPic = new TPicRegion();
		pDstPic = new TPicRegion();
		byte[] pSrcData;
		// The destination stores one gray byte per pixel, so its stride equals its width; e.g.
		// scale 1.5 on 100x80 gives 150x120. The int cast truncates, so a small scale can give a
		// zero size, in which case BitmapZoomThreeOrder does nothing.
		pDstPic.width = pDstPic.byte_width = (int) (scaleBy * bitmap.getWidth());
		pDstPic.height = (int) (scaleBy * bitmap.getHeight());
		pDstPic.pdata = new byte[(int) (pDstPic.byte_width * pDstPic.height)];
		// The source is the unscaled gray array from GetRealTimeGrayData, with row stride equal to
		// the bitmap width.
		pSrcPic.byte_width = bitmap.getWidth();
		pSrcPic.width = bitmap.getWidth();
		pSrcPic.height = bitmap.getHeight();
		pSrcData = data;
		pSrcPic.pdata = pSrcData;
		hander.BitmapZoomThreeOrder(pDstPic, pSrcPic);
		byte[] resData = hander.Gray2SingleColor(pDstPic.pdata,
				(int) pDstPic.byte_width, (int) pDstPic.height);
		// Width and height here come from the enlarged image, not from the bitmap.
		int xLen = (int) pDstPic.byte_width;
		int k = (xLen + 7) / 8;
		byte[] cmdBuff = resData;
		cmdBuff[0] = 0x1D;
		cmdBuff[1] = 0x76;
		cmdBuff[2] = 0x30;
		cmdBuff[3] = 0x00;
		cmdBuff[4] = (byte) ((k % 0x100));
		cmdBuff[5] = (byte) ((k / 0x100) % 0x100);
		cmdBuff[6] = (byte) (pDstPic.height % 0x100);
		cmdBuff[7] = (byte) ((pDstPic.height / 0x100) % 0x100);
		return resData;
	}

	/**
	 * 针式打印设备放大-打印图片处理
	 */
	public byte[] Get24PinTimesBitmapPrintCmd(Bitmap bitmap) {
		BitmaHander hander = new BitmaHander(bitmap);
		byte[] data = hander.GetRealTimeGrayData();
		TPicRegion pSrcPic, pDstPic;
		pSrcPic = new TPicRegion();
		pDstPic = new TPicRegion();
		byte[] pSrcData;
		// Fixed enlargement factor; e.g. 100x50 becomes 240x120.
		double scaleBy = 2.4;
		pDstPic.width = pDstPic.byte_width = (int) (scaleBy * bitmap.getWidth());
		pDstPic.height = (int) (scaleBy * bitmap.getHeight());
		pDstPic.pdata = new byte[(int) (pDstPic.byte_width * pDstPic.height)];
		pSrcPic.byte_width = bitmap.getWidth();
		pSrcPic.width = bitmap.getWidth();
		pSrcPic.height = bitmap.getHeight();
		pSrcData = data;
		pSrcPic.pdata = pSrcData;
		hander.BitmapZoomThreeOrder(pDstPic, pSrcPic);
		byte[] resData = hander.Gray24Pin2SingleColor(pDstPic.pdata,
				(int) pDstPic.byte_width, (int) pDstPic.height);
		return resData;
	}

	/**
	 * TSC打印机图片打印
	 */
	public byte[] GetTscBitmapPrintCmd(Bitmap bitmap) {
		// TSC output has no header; Gray2SingleColorForTsc returns only the inverted dot rows.
		BitmaHander hander = new BitmaHander(bitmap);
		byte[] data = hander.GetRealTimeGrayData();
		byte[] resData = hander.Gray2SingleColorForTsc(data, bitmap.getWidth(),
				bitmap.getHeight());
		return resData;
	}

    /**
     * Gray image region: width and height in pixels, byte_width the row stride in bytes, pdata one
     * byte per pixel stored row by row.
     */
    public class TPicRegion
    {
    	long width;
    	long height;
    	byte[] pdata;
    	long byte_width;

    	private TPicRegion() {}
    }
    
    /**
     * Holds per-channel values scaled to 0..1, or differences between two such samples, which
     * range from -1 to 1.
     */
    public class RGB_Item
    {
    	float redComponent;
    	float greenComponent;
    	float blueComponent;

    	private RGB_Item() {}
    }
    
    /**
     * One candidate set of channel weights used to turn color into gray.
     */
    public class Weight
    {
    	float weightRed;
    	float weightGreen;
    	float weightBlue;

    	private Weight() {}
    }

	/**
	 * Holds the source bitmap and runs all conversion steps; only GetRealTimeGrayData reads the
	 * bitmap.
	 */
	public class BitmaHander {
		Weight weight;
		Bitmap mBitmap;
		public BitmaHander(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		/**
		 * Builds every weighting whose three weights are multiples of 0.1 summing to 1: red is
		 * i/10, green j/10, and blue takes the remainder via arrayBlue[i + j]. Index k runs row by
		 * row, so weights[36] is i = 3, j = 6, i.e. 0.3, 0.6, 0.1.
		 */
		private Weight[] createWeights() 
		{
			Weight[] weights = new Weight[WEI_SIZE];
			for (int i = 0; i < weights.length; i++) {
				weights[i] = new Weight();
			}

			// Calculate the color weights.
			float[] arrayRed    = { 0.00f,0.10f,0.20f,0.30f,0.40f,0.50f,0.60f,0.70f,0.80f,0.90f,1.00f };
			float[] arrayGreen = { 0.00f,0.10f,0.20f,0.30f,0.40f,0.50f,0.60f,0.70f,0.80f,0.90f,1.00f };
			float[] arrayBlue   = { 1.00f,0.90f,0.80f,0.70f,0.60f,0.50f,0.40f,0.30f,0.20f,0.10f,0.00f };
			int k = 0;
			for (int i = 0; i <=10; ++i)
			{	
				for (int j = 0; j <=(10 - i); ++j,k++)
				{
					weights[k].weightRed   = arrayRed[i];
					weights[k].weightGreen = arrayGreen[j];
					weights[k].weightBlue  = arrayBlue[i + j];
				}
			}
			return weights;
		}
	
	// Walks the destination pixels and samples each one from the source by bicubic interpolation.
	public void BitmapZoomThreeOrder(TPicRegion pDst, TPicRegion pSrc)
	{
		// Any empty region leaves the destination untouched.
		if(0 == pSrc.width || 0 == pSrc.height || 0 == pDst.width || 0 == pDst.height) return;
		int idx = 0;
		long y,x;
		byte[] pbDst = pDst.pdata;
		for (y = 0; y < pDst.height; y++)
		{
			// Maps the destination pixel center back into source coordinates; e.g. source 100 and
			// destination 240 give about -0.29 for x = 0, so the first samples draw on
			// out-of-range neighbors, which read as white.
			float yy = (float)((y + 0.4999999) * pSrc.height / pDst.height - 0.5);
			for (x = 0;x < pDst.width; x++)
			{
				float xx = (float)((x + 0.4999999) * pSrc.width / pDst.width - 0.5);
				ThreeOrder(pSrc, xx, yy, pbDst, (int)(idx + x));
			}
			// Rows advance by byte_width rather than width, so the output may have a stride wider
			// than its width.
			idx = (int)(idx + pDst.byte_width);
		}
	}
	
	/**
	 * Saturates to 0..255; values above 127 come back as negative bytes, which callers undo with &
	 * 0xFF.
	 */
	public byte Clamp(int i) {
	    if (i > 255)
	        return (byte)255;
	    else if (i < 0)
	        return 0;
	    else
	        return (byte)i;
	}
	
	public byte Pixels(TPicRegion big, long x, long y)
	{
		// Row-major lookup with no bounds check; callers must pass in-range coordinates.
		return big.pdata[(int) (big.byte_width * y + x)];
	}
	
	// Pixels outside the region read as white.
	public byte Pixels_Bound(TPicRegion big, long x, long y)
	{
		// -1 is 0xFF, the brightest gray; the clamped coordinates are not read when any axis was
		// out of range.
		byte ret = -1;
		boolean result = true;
		if (x < 0) { x = 0; result = false; }
		else if (x >= big.width) { x = big.width - 1; result = false; }
		if (y < 0) { y = 0; result = false; }
		else if (y >= big.height) { y = big.height - 1; result = false; }
		if (result) ret = Pixels(big, x, y);	
		return ret;
	}

	public byte[] GetRealTimeGrayData() 
	{
		int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        
        mBitmap.getRowBytes();
        byte[] MarcosData = new byte[w * h];
        
        int[] pixels = new int[w * h];
        // getPixels fills one packed ARGB int per pixel, row by row with stride w, matching the
        // layout of the gray output.
        mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        
        RealTimeRGB2gray(h, w, pixels, MarcosData);
        return MarcosData;
   	}
	
	// Picks the color weighting that best preserves contrast on a downsampled copy, then converts to gray.
	public void RealTimeRGB2gray(int srcHeight,int srcWidth,int []srcData,byte[] outData){
    	Weight[] weights = createWeights();	
    	Weight RealWeight;
    	double sqrt_2 = 1 / Math.sqrt(2.0);
    	// The ratio is chosen so the sample holds about 64x64 points whatever the aspect ratio;
    	// e.g. 400x300 gives a ratio of about 0.185 and a 74x55 sample of 4070 points.
    	float SAMPLE_RATIO = (float)(64.0 / Math.sqrt((float)(srcHeight * srcWidth)));
    	int sampleWidth = (int)(srcWidth * SAMPLE_RATIO + 0.5f);
    	int sampleHeight = (int)(srcHeight * SAMPLE_RATIO + 0.5f);
		int sampledWidth = sampleHeight * sampleWidth;
        // A random permutation, so below each sample is paired with one other random sample.
        int[] rRend = GetRandArray(sampledWidth);
        RGB_Item[] rMark = new RGB_Item[sampledWidth];
        RGB_Item[] rMarcos = new RGB_Item[sampledWidth];
	    for(int i=0;i<rMarcos.length;++i)
	    {
	    	rMark[i] = new RGB_Item();
	    	rMarcos[i] = new RGB_Item();
	    }
	    int sampleIndex, rgbSoure, x, y;
	    int sampleHeightMul;
	    for (y = 0; y < sampleHeight; ++y)
	    {	
	    	sampleHeightMul = y * sampleWidth;
	    	// Start of the source row at the proportional position y * srcHeight / sampleHeight,
	    	// truncated; PixelIndex.scaledIndex supplies the column.
	    	int nRowPixValue = (y * srcHeight / sampleHeight) * srcWidth;
	    	for (x = 0; x < sampleWidth; ++x, sampleHeightMul++)
	    	{
	    		rgbSoure = srcData[PixelIndex.scaledIndex(x, srcWidth, sampleWidth, nRowPixValue)];
	    		// The low byte goes into redComponent, bits 8-15 into green and bits 16-23 into
	    		// blue, each times 1/255; the final conversion applies the weights to the same
	    		// bytes, so the pairing stays consistent.
	    		rMark[sampleHeightMul].redComponent = (float)((rgbSoure & 0xFF) * 0.00392156862745098);
				rMark[sampleHeightMul].greenComponent = (float)(((rgbSoure & 0xFF00) >> 8) * 0.00392156862745098);
				rMark[sampleHeightMul].blueComponent = (float)(((rgbSoure & 0xFF0000) >> 16) * 0.00392156862745098);
			}
	    }
	    
	    for (y = 0; y < sampleHeight; y++) 
	    {	
	    	sampleHeightMul = y * sampleWidth;
	    	for (x = 0; x < sampleWidth; ++x, sampleHeightMul++)
	    	{
	    		// Difference between this sample and its random partner; it is zero where the
	    		// permutation maps a point to itself.
	    		int nSampleIndex = rRend[y * sampleWidth + x];
	    		rMarcos[sampleHeightMul].redComponent = rMark[sampleHeightMul].redComponent - rMark[nSampleIndex].redComponent;
	    		rMarcos[sampleHeightMul].greenComponent = rMark[sampleHeightMul].greenComponent - rMark[nSampleIndex].greenComponent;
	    		rMarcos[sampleHeightMul].blueComponent = rMark[sampleHeightMul].blueComponent - rMark[nSampleIndex].blueComponent;
	    	}
	    }
	    float[] rAverageDiff = new float[sampledWidth];
		for (y = 0; y < sampleHeight; y++) 
		{	
			int y1 = y * sampleWidth;
			for (x = y1; x < y1 + sampleWidth; ++x) 
			{	
				float rx = rMarcos[x].redComponent;
				float gx = rMarcos[x].greenComponent;
				float bx = rMarcos[x].blueComponent;	
				// Color distance of the pair divided by sqrt(2), used as the contrast that the
				// gray difference should match.
				rAverageDiff[x] = (float)(sqrt_2 * Math.sqrt( (rx * rx + gx * gx + bx * bx) ));
			}
		}	
		// Row y2 holds the gray difference of pair y2 under each of the 66 weightings, laid out 66
		// per pair.
		float[] vSum = new float[sampledWidth * 66];	
		for (int y2 = 0; y2 < sampledWidth; ++y2) 
		{	
			int weightIndex = 0;
			for (int z = y2 * 66; z < y2 * 66 + 66; ++z) 
			{	
				vSum[z] = (rMarcos[y2].redComponent * weights[weightIndex].weightRed + 
										rMarcos[y2].greenComponent * weights[weightIndex].weightGreen + 
										rMarcos[y2].blueComponent * weights[weightIndex++].weightBlue);
			}
		}						
		float[] SQRT_PI = new float[sampledWidth * 66];	
		double dfSUM;
		float avgdiff1, vx;
		for (x = 0; x < sampledWidth; ++x) 
		{	
			avgdiff1 = rAverageDiff[x];
			for (y = 0; y < 66; ++y) 
			{	
				vx = vSum[y + x * 66];
				// The score is the log of two Gaussian-shaped bumps centered at plus and minus the
				// color distance, so it peaks when the gray difference has the same magnitude as
				// the color difference, in either sign; the constant sets how fast it falls off.
				dfSUM = Math.exp(-(double)(vx + avgdiff1) * (vx + avgdiff1) * 399.99998807907133);
				SQRT_PI[y + x * 66] = (float) Math.log(Math.exp(-(double)(vx - avgdiff1) * (vx - avgdiff1) * 399.99998807907133) + dfSUM);
			}
		}
		
		float fMAX = -FLT_MAX;
		sampleIndex = -1;
		// Picks the weighting with the highest mean score over all pairs.
		for (int i = 0; i < 66; ++i) 
		{	
			double sum = 0;
			for (int o = i; o < sampledWidth * 66; o += 66)
			{	
				sum+=SQRT_PI[o];
			}
			sum/=sampledWidth;
			if (sum > fMAX) 
			{
				sampleIndex = i;
				fMAX = (float) sum;
			}
		}	
		// Stays -1 only when every mean is NaN or negative infinity, e.g. 0/0 from an empty
		// sample, or log of zero when both exponentials underflow; the 0.3, 0.6, 0.1 weighting is
		// then used.
		if(sampleIndex == -1)
			RealWeight = weights[36];
		else
			RealWeight = weights[sampleIndex];
		
		int dataPosition = 0;
		// Weights become integers out of about 1000 so the full-size loop uses integer math, and
		// the +500 below rounds to nearest; e.g. weights 300, 600, 100 with all bytes 200 give
		// (200000 + 500) / 1000 = 200.
		int red = (int)(RealWeight.weightRed * 1000);
		int green = (int)(RealWeight.weightGreen * 1000);
		int blue = (int)(RealWeight.weightBlue * 1000);
		for (int y1 = 0; y1 < srcHeight; ++y1)
		{

			for (int x1 = 0; x1 < srcWidth; ++x1)
			{
				dataPosition = x1 + (y1 * srcWidth);
				rgbSoure = srcData[dataPosition];
				outData[dataPosition] = (byte)((((rgbSoure & 0xFF0000) >> 16) * blue + ((rgbSoure & 0xFF00) >> 8) * green + (rgbSoure & 0xFF) * red + 500) / 1000); 

			}
		}	
	}
	
	// Cubic convolution kernel with a = -1.
	public double SinXDivX(double x)
	{
		double y;
		double a = -1;
		double x2;
		if(x < 0)
			x=-x;
		x2 =  x * x;
		// Uses x^3 - 2x^2 + 1 within 1 and -x^3 + 5x^2 - 8x + 4 up to 2; at fraction 0.5 the four
		// taps are -0.125, 0.625, 0.625, -0.125, which sum to 1.
		if (x <= 1) 
			y = x2 * x - x2 * 2 + 1;
		else if (x <= 2) 
			y = x * 8 * a + (x2 * x * a - x2 * 5 * a) - 4 * a;
		else 
			y = 0;
		return y;
	}
	
	/**
	 * Computes one destination byte from the 4x4 source neighborhood around (x, y), weighting
	 * columns by u and rows by v.
	 */
	public void ThreeOrder(TPicRegion big, float x, float y, byte[] pDstData, int idx)
	{
		// Floors x and y even when negative, since the cast truncates toward zero; e.g. -0.29
		// gives i = -1 and a fraction of 0.71.
		long i = (long)x, j;
		if (i > x) i--;
		j = (long)y;
		if (j > y) j--;
		x -= i;
		y -= j;
		// Holds rows j-1..j+2 and columns i-1..i+2; out-of-range cells come from Pixels_Bound as
		// white.
		byte[] Pixels_3x3_X4 = new byte[16];
		for (long n = 0; n < 4; n++)
			for (long m = 0; m < 4; m++)
			{
				long x1 = i - 1 + m;
				long y1 = j - 1 + n;
				Pixels_3x3_X4[(int) (n * 4 + m)] = Pixels_Bound(big, x1, y1);
			}
		float[] u = { (float) SinXDivX(x + 1), (float) SinXDivX(x), (float) SinXDivX(1 - x), (float) SinXDivX(2 - x) };
		float[] v = { (float) SinXDivX(y + 1), (float) SinXDivX(y), (float) SinXDivX(1 - y), (float) SinXDivX(2 - y) };
		float s2 = 0;
		for (int n = 0; n < 4; n++)
		{
			float s = 0;
			for (int m = 0; m < 4; m++)
			{
				// & 0xff reads stored bytes as 0..255.
				s += u[m] * (Pixels_3x3_X4[n * 4 + m] & 0xff);
			}
			s2 += v[n] * s;
		}
		// Negative kernel lobes can push the sum outside 0..255, hence Clamp.
		pDstData[idx] = Clamp((int)(s2 + 0.5));
	}

    	/**
    	 * Returns a permutation of 0..length-1 by filling each slot from the values not yet used
    	 * and moving the last unused value into the gap. The time-based seed means the pairings,
    	 * and so the chosen weighting, can differ between runs on the same image.
    	 */
    	private int[] GetRandArray(int length)
    	{
    		int[] iHistoList = new int[length];
    		int[] rMarcos = new int[length];
    		Random rand = new Random(System.currentTimeMillis());
    		int iHistoCount = length,nPos;
    		for (int i=0; i<iHistoCount; i++)  iHistoList[i] = i;
    		for(int i = 0; i < iHistoCount; i++)
    		{	
    			nPos = Math.abs(rand.nextInt())%(iHistoCount-i);
    			rMarcos[i] = iHistoList[nPos];	//有序打乱
    			iHistoList[nPos] = iHistoList[iHistoCount-i-1];
    		}
    		return rMarcos;
    	}
	
		public byte[] Gray24Pin2SingleColor(byte[] MarcosData, int Width,
				int Height) {
			// Rounds height up to whole 8-dot bands and the band count up to a multiple of 3, so
			// output comes in 24-dot strips; e.g. height 50 gives 7 bands, 9 after rounding, and 3
			// strips.
			int resHight = (Height + 7) / 8 * 8;
			int k;
			int HeightPreproc = (((resHight / 8) + 2) / 3 * 3) * 8;
			// k is the band count; resultData holds one byte per column per band and stays zero
			// for bands below the image.
			k = HeightPreproc / 8;
			byte[] resultData = new byte[Width * k];
			byte[] Data24Pin = Gray2SingleDataStream(MarcosData, Width, Height);
			// 求各区点集
			VerticalCombineBits2Byte(resultData, Data24Pin, Width, Height);

			byte[] cmdPrintPic = new byte[PIN_CMD_HANDLER_LEN];
			cmdPrintPic[0] = 0x1B;
			cmdPrintPic[1] = 0x2A;
			cmdPrintPic[2] = 0x27;
			cmdPrintPic[3] = (byte) (Width % 256);
			cmdPrintPic[4] = (byte) (Width / 256);
			byte[] cmdPrintPaperFeed = new byte[] { 0x0D, 0x1B, 0x4A,
					0x18 };

			// Size: the 3-byte setup once, then per strip a 5-byte prefix, 3 bytes per column and
			// a 4-byte suffix.
			byte[] PrtData = new byte[(cmdPrintPic.length * (k / 3) + 3 * Width * (k / 3))
					+ (cmdPrintPaperFeed.length * (k / 3)) + 3];
			byte[] setlinespace = new byte[] { 0x1F, 0x44, 0x03 };
			k = 0;
			for (int i = 0; i < setlinespace.length; i++) {
				PrtData[k++] = setlinespace[i];
			}

			// Each strip sends, for every column, its three band bytes top to bottom, taken from
			// bands 3x, 3x+1 and 3x+2.
			for (int x = 0; x < HeightPreproc / 8 / 3; x++) {
				for (int t = 0; t < cmdPrintPic.length; t++)
					PrtData[k++] = cmdPrintPic[t];

				for (int j = 0; j < Width; j++) {
					for (int y = 0; y < 3; y++) {
						PrtData[k++] = resultData[y * Width + j + x * 3 * Width];
					}
				}
				for (int u = 0; u < cmdPrintPaperFeed.length; u++)
					PrtData[k++] = cmdPrintPaperFeed[u];
			}
			return PrtData;
		}

		/*
		 * ESC打印图片
		 */
		 public  byte[] Gray2SingleColor(byte[] MarcosData,int Width,int Height)
		 {
		    //转换成单色数据流
		    int i,j,k;
		    int tempWidth = Width;
		    // Rows are padded to whole bytes and placed after the reserved header, which stays
		    // zero here; e.g. width 10 and height 2 give 8 + 2 * 2 = 12 bytes.
		    byte[] DataPrint = new byte[ESC_CMD_HANDER_LEN + ((tempWidth + 7) >> 3) * Height];

		    byte[] PrintBit = new byte[]{(byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x4, 0x2, 0x1};
		    // 8x8 threshold matrix holding each value 0..63 exactly once; tiled over the image, it
		    // spreads dots evenly for a given gray.
		    int Dither1[][]=new int[][]{
		    	    {0,48,12,60,3,51,15,63},
		     		{32,16,44,28,35,19,47,31},
		     		{8,56,4,52,11,59,7,55},
		     		{40,24,36,20,43,27,39,23},
		     		{2,50,14,62,1,49,13,61},
		     		{34,18,46,30,33,17,45,29},
		     		{10,58,6,54,9,57,5,53},
		     		{42,26,38,22,41,25,37,21}
		     };

			 for (i = 0; i < Height; i++)
			 {
				 k = (tempWidth + 7) >> 3; //[(width + 7)]/8 = 动态长度
				 for (j = 0; j < tempWidth; j++)
				 {
					 // Gray >> 2 maps 0..255 to 0..63, and a dot is set when the pixel is darker
					 // than its cell's threshold, so white 255 sets none, black 0 sets 63 of 64
					 // cells and 128 sets 31. The leftmost pixel of each byte is its high bit.
					 if (((MarcosData[j + i * tempWidth] & 0xFF) >> 2) < Dither1[i & 7][j & 7])
					 {
						 DataPrint[j / 8 + i * k + ESC_CMD_HANDER_LEN] |= PrintBit[j % 8];
					 }
				 }
			 }
			 return DataPrint;
		 }

		 public byte[] Gray2SingleColorForTsc(byte[] MarcosData,int Width,int Height)
		 {
		    //转换成单色数据流
		    int i,j,k;
		    int tempWidth = Width;
		    // Same dither and row packing as Gray2SingleColor, but with no header.
		    byte[] DataPrint = new byte[((tempWidth + 7) >> 3) * Height];
		    for(int index = 0;index<DataPrint.length;++index)
		    	DataPrint[index] = 0;
		    byte[] PrintBit = new byte[]{(byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x4, 0x2, 0x1};
		    int Dither1[][]=new int[][]{
		    	    {0,48,12,60,3,51,15,63},
		     		{32,16,44,28,35,19,47,31},
		     		{8,56,4,52,11,59,7,55},
		     		{40,24,36,20,43,27,39,23},
		     		{2,50,14,62,1,49,13,61},
		     		{34,18,46,30,33,17,45,29},
		     		{10,58,6,54,9,57,5,53},
		     		{42,26,38,22,41,25,37,21}
		     };

			 for (i = 0; i < Height; i++)
			 {
				 k = (tempWidth + 7) >> 3; //[(width + 7)]/8 = 动态长度
				 for (j = 0; j < tempWidth; j++)
				 {
					 if (((MarcosData[j + i * tempWidth] & 0xFF) >> 2) < Dither1[i & 7][j & 7])
					 {
						 DataPrint[j / 8 + i * k] |= PrintBit[j % 8];
					 }
				 }
			 }
			 // Inverts every byte, so a 1 bit marks an unprinted pixel; the pad bits at the end of
			 // each row become 1 as well.
			 for(int index = 0;index<DataPrint.length;++index)
				 DataPrint[index] ^= -1;
			 
			 return DataPrint;
		 }
		
		/**
		 * Packs one-byte-per-pixel dots into bytes of 8 vertically stacked pixels per column, top
		 * pixel in the high bit, in band i/8. desByte must hold ceil(height/8) bytes per column
		 * and start zeroed, since bits are only ORed in.
		 */
		public void VerticalCombineBits2Byte(byte[] desByte, byte[] srcByte, int width, int height) 
		{
			byte[] PrintBit = new byte[]{(byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x4, 0x2, 0x1};
			for (int j = 0; j < width; j++) {
				for (int i = 0; i < height; i++) {
					if (1 == srcByte[i * width + j])
						desByte[(i / 8) * width + j] |= PrintBit[i % 8];
				}
			}
		}
	
		/**
		 * Same dither test as Gray2SingleColor, but each dot is stored as a whole byte 0x01 (0
		 * otherwise), which VerticalCombineBits2Byte then regroups by column.
		 */
		public byte[] Gray2SingleDataStream(byte[] MarcosData, int Width,
				int Height) {
			byte[] Data24Pin = new byte[Width * Height];

			int x;
			int y1;

			int Dither1[][] = new int[][] { { 0, 48, 12, 60, 3, 51, 15, 63 },
					{ 32, 16, 44, 28, 35, 19, 47, 31 },
					{ 8, 56, 4, 52, 11, 59, 7, 55 },
					{ 40, 24, 36, 20, 43, 27, 39, 23 },
					{ 2, 50, 14, 62, 1, 49, 13, 61 },
					{ 34, 18, 46, 30, 33, 17, 45, 29 },
					{ 10, 58, 6, 54, 9, 57, 5, 53 },
					{ 42, 26, 38, 22, 41, 25, 37, 21 } };

			for (int i = 0; i < Height; ++i) {
				y1 = (i * Width);
				for (int j = 0; j < Width; ++j) {
					x = y1 + j;
					int k = i & 7;
					int m = j & 7;
					if ((((MarcosData[x] & 0xFF) >> 2) < (Dither1)[k][m])) {
						Data24Pin[x] = 0x01;
					}
				}
			}
			return Data24Pin;
		}

	}
}
