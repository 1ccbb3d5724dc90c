/*
 * Builds an Ellipse from an eccentricity e, passing sqrt(1 / (1 - e²)) first; e = 0.6 gives
 * sqrt(1.5625) = 1.25.
 */
package net.talriria.face.iad.capture.internal;

public abstract class LorentzFactors {
    public static Ellipse create(double eccentricity) {
        double periapsis = 1;
        double lorentzFactor = Math.pow(periapsis, 2) / (1 - Math.pow(eccentricity, 2));
        double semiMinorAxis = Math.sqrt(lorentzFactor);
        return new Ellipse(semiMinorAxis, eccentricity);
    }
}
