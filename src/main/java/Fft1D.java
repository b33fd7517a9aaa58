/**
 * A discrete Fourier transform of one line of complex values, radix 2: the length asked for is padded with zeros
 * to a power of two (getSize). forward takes the values from the caller's arrays and leaves the spectrum in
 * getReal/getImag; inverse transforms what getReal/getImag hold back and writes the values into the caller's arrays
 * (scaled by 1/size, so that forward then inverse gives the values back).
 */
public class Fft1D
{
	protected final int size;
	protected final double[] real;
	protected final double[] imag;

	public Fft1D(int length)
	{
		// Rounds the length up to a power of two: 5 gives 8, 8 stays 8, and 0 or less gives 1.
		int n = Integer.highestOneBit(Math.max(1, length));
		size = n < length ? n * 2 : n;
		real = new double[size];
		imag = new double[size];
	}

	public int getSize()
	{
		return size;
	}

	public double[] getReal()
	{
		return real;
	}

	public double[] getImag()
	{
		return imag;
	}

	/** The spectrum of re + i im (zeros past their end) into getReal/getImag. */
	public void forward(double[] re, double[] im)
	{
		for (int k = 0; k < size; k++)
		{
			real[k] = k < re.length ? re[k] : 0;
			imag[k] = k < im.length ? im[k] : 0;
		}
		// Sign -1 selects the forward kernel e^(-2πi kn/N).
		transform(-1);
	}

	/** The values whose spectrum getReal/getImag hold, into re and im (as many as they take). */
	public void inverse(double[] re, double[] im)
	{
		// The buffers are transformed in place, so the spectrum is gone afterwards.
		transform(1);
		for (int k = 0; k < size; k++)
		{
			if (k < re.length)
				re[k] = real[k] / size;
			if (k < im.length)
				im[k] = imag[k] / size;
		}
	}

	/** The transform of the buffers in place; sign -1 forward, +1 inverse (unscaled). */
	protected void transform(int sign)
	{
		// Bit-reversal permutation: j runs through i with its bits reversed, and each pair is
		// swapped once (i < j).
		for (int i = 1, j = 0; i < size; i++)
		{
			int bit = size >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j ^= bit;
			if (i < j)
			{
				double t = real[i];
				real[i] = real[j];
				real[j] = t;
				t = imag[i];
				imag[i] = imag[j];
				imag[j] = t;
			}
		}
		// Butterfly stages over blocks of 2, 4, up to size, each joining two half-length
		// transforms with the twiddle e^(sign·2πik/length).
		for (int length = 2; length <= size; length <<= 1)
		{
			double angle = sign * 2 * Math.PI / length;
			for (int first = 0; first < size; first += length)
			{
				for (int k = 0; k < length / 2; k++)
				{
					double cos = Math.cos(angle * k);
					double sin = Math.sin(angle * k);
					int a = first + k;
					int b = a + length / 2;
					double re = real[b] * cos - imag[b] * sin;
					double im = real[b] * sin + imag[b] * cos;
					real[b] = real[a] - re;
					imag[b] = imag[a] - im;
					real[a] += re;
					imag[a] += im;
				}
			}
		}
	}
}
