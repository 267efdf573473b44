/*
 * Mutable holder for gain results: an absolute gain, a gain after adjustment, a percentage gain,
 * string forms of the gain and the percentage, and two recovery values. All fields are public, the
 * getters simply return them, and toString shows only gain_long.
 */
package directa.common;

// appoggio per calcoloGain
class datiCalcoloGain {
    public long gain_long = 0;
    public String gain = "";
    public long gain_dopo_adeguamento = 0;
    public float gain_perc = 0;
    public String gain_perc_str = "";
    /**
     * These are boxed Float fields, so if one is set to null, its float getter throws on unboxing.
     */
    public Float recupero = 0f;
    public Float recupero_dopo_adeguamento = 0f;

    public datiCalcoloGain() {}

    public long getGainLoss() {
        return gain_long;
    }
    public long getGain_dopo_adeguamento() {
        return gain_dopo_adeguamento;
    }
    public String getGain() {
        return gain;
    }
    public float getRecupero() {
        return recupero;
    }
    public float getRecupero_dopo_adeguamento() {
        return recupero_dopo_adeguamento;
    }
    public float getGainPerc() {
        return gain_perc;
    }
    public String getGainPerc_str() {
        return gain_perc_str;
    }
    @Override
    public String toString() {
        return "" + gain_long;
    }
}
