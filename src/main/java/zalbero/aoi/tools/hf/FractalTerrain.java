package zalbero.aoi.tools.hf;

import java.util.Random;

/**
 * A square grid of 2^lod + 1 random altitudes made by midpoint displacement (the diamond-square
 * method). The corners are random; at each halving of the step, every square's centre and then
 * every diamond's centre takes the mean of its corners plus a random offset. The offset's size
 * shrinks by the factor roughness at each level, so 0 gives a smooth surface and 1 the roughest.
 */
public class FractalTerrain {

    private double[][] altitude;
    private Random random = new Random();

    public FractalTerrain(int lod, double roughness) {
        int divisions = 1 << lod;
        altitude = new double[divisions + 1][divisions + 1];
        altitude[0][0] = offset(1.0);
        altitude[0][divisions] = offset(1.0);
        altitude[divisions][0] = offset(1.0);
        altitude[divisions][divisions] = offset(1.0);

        double scale = 1.0;
        for (int step = divisions; step > 1; step /= 2) {
            int half = step / 2;
            scale *= roughness;
            // square step: the centre of each square
            for (int i = half; i < divisions; i += step) {
                for (int j = half; j < divisions; j += step) {
                    altitude[i][j] = (altitude[i - half][j - half] + altitude[i - half][j + half]
                            + altitude[i + half][j - half] + altitude[i + half][j + half]) / 4.0 + offset(scale);
                }
            }
            // diamond step: the centre of each diamond; those on the border have three corners
            for (int i = 0; i <= divisions; i += half) {
                for (int j = (i + half) % step; j <= divisions; j += step) {
                    double sum = 0.0;
                    int count = 0;
                    if (i >= half) { sum += altitude[i - half][j]; count++; }
                    if (i + half <= divisions) { sum += altitude[i + half][j]; count++; }
                    if (j >= half) { sum += altitude[i][j - half]; count++; }
                    if (j + half <= divisions) { sum += altitude[i][j + half]; count++; }
                    altitude[i][j] = sum / count + offset(scale);
                }
            }
        }
    }

    /**
     * A random number from -scale to scale.
     */
    private double offset(double scale) {
        return scale * (2.0 * random.nextDouble() - 1.0);
    }

    /**
     * The altitude at a grid point, for col and row from 0 to 2^lod.
     */
    public double getAltitude(int col, int row) {
        return altitude[col][row];
    }
}
