package unnamed;

/**
 * Projects degrees of latitude and longitude onto Mercator x and y, both scaled by d1.
 */
public final class MercatorProjection
{
	public static final double[] latLonToMercator(double latitude, double longitude)
	{
		double d1 = 6378137;
		double d2 = 0.08181919084262149;
		// Longitude in radians times d1: longitude 90 gives x = d1 * π/2.
		double x = d1 * ((longitude * (Math.PI / 2)) / 90);
		double a = (latitude * (Math.PI / 2)) / 90;
		double b = 0.0 + ((Math.PI / 4) + (a / 2));
		double c1 = (1 - d2 * Math.sin(a)) / (1 + d2 * Math.sin(a));
		// half the eccentricity times ln(c1)
		double dphi = 0.04090959542131074 * ln(c1);
		double dd = 0.0;

		if (dphi == 0.0)
		{
			dd = 1.0;
		}
		else
		{
			boolean neg = false;
			if (dphi < 0.0)
			{
				dphi = -dphi;
				neg = true;
			}

			// dd sums the power series of e^dphi up to dphi^48/48!. A negative dphi is summed as
			// positive and the result is inverted.
			dd = 1.0;
			double xpwr = dphi;
			for (short i = 2; i < 50; ++i)
			{
				dd += xpwr;
				xpwr *= dphi;
				xpwr /= i;
			}

			if (neg)
			{
				dd = 1.0 / dd;
			}
		}

		double y = d1 * ln(Math.tan(b) * dd);
		return new double[] { x, y };
	}

	/**
	 * Halves x until it is at most 1, or doubles it until it is at least 0.5, then adds ln 2 back
	 * per halving and takes it off per doubling (dlg is ln 0.5). For x = 8, three halvings leave 1,
	 * giving 3 ln 2.
	 */
	private static double ln(double x)
	{
		double dd = 0.0;
		if (x < 0.0)
		{
			dd = Double.NaN;
		}
		else
		{
			double dphi = 0.5;
			double dlg = lnSeries(dphi);
			boolean neg = false;
			if (x < 0.0)
			{
				neg = true;
				x = -x;
			}

			int lgno = 0;
			while (x > 1.0)
			{
				x /= 2.0;
				++lgno;
			}
			// Small values are doubled up to at least 0.5, where the series converges fast
			while (x > 0.0 && x < 0.5)
			{
				x *= 2.0;
				--lgno;
			}

			dd = lnSeries(x);
			for (int i = 0; i < lgno; ++i)
			{
				dd -= dlg;
			}
			for (int i = lgno; i < 0; ++i)
			{
				dd += dlg;
			}
			if (neg)
			{
				dd = 1.0 / dd;
			}
		}

		return dd;
	}

	/**
	 * Gives ln(v) as 2 * artanh((v - 1)/(v + 1)), summed over 25 odd terms.
	 */
	private static double lnSeries(double dphi)
	{
		double dd = 0.0;

		if (dphi < 0.0)
		{
			dd = Double.NaN;
		}
		else
		{
			double num = (dphi - 1) / (dphi + 1);

			double xpwr = num;
			double xsqr = num * num;
			for (short i = 1; i < 50; i += 2)
			{
				dd += xpwr / i;
				xpwr *= xsqr;
			}

			dd *= 2.0;
		}

		return dd;
	}
}
