package unnamed;

/**
 * Toggles GPS tracking for the map: starts or stops location updates, stores the new setting and
 * shows a message once the location provider reports the outcome.
 */
public final class GpsTracker implements GpsListener {
    private SaveGame save;
    private MapScreen mapScreen;
    private boolean enabled;

    public GpsTracker(SaveGame save, MapScreen mapScreen) {
        this.save = save;
        this.mapScreen = mapScreen;
    }

    public final void run() {
        // Each run flips the stored setting, so a second run undoes the first.
        enabled = !save.options.gpsTracking;
        try {
            GpsService.addListener(this);
            if (enabled) {
                GpsService.addListener(mapScreen);
                GpsService.start();
            } else {
                GpsService.removeListener(mapScreen);
                GpsService.stop();
                mapScreen.setState(0);
            }
        } catch (Exception e) {
            // The setting is not flipped when start or stop throws.
            enabled = !enabled;
            return;
        } finally {
            // This runs even after the catch returns, saving the setting as it now stands.
            saveSetting();
        }
    }

    private static void showMessage(String s) {
        new ConfirmDialog2(s, (byte) 1, Settings.bodyFont, Settings.buttonFont, null, 300).show();
    }

    private void saveSetting() {
        try {
            save.options.gpsTracking = enabled;
            save.save();
        } catch (Exception e) {
            return;
        }
    }

    private void stopListening() {
        try {
            GpsService.removeListener(this);
        } catch (GpsException e) {
        }
    }

    // GpsListener callbacks
    public final void onGpsOn() {
        // The listener added in run is removed on the first outcome, so each toggle shows exactly
        // one message.
        stopListening();
        showMessage("GPS tracking ON");
    }

    public final void onGpsOff() {
        stopListening();
        showMessage("GPS tracking OFF");
    }

    public final void onGpsError(int error) {
        String message;
        // Only error code 2 gets the permission text; any other code is reported as unavailable.
        if (2 == error) {
            message = "GPS permission refused";
        } else {
            message = "GPS unavailable";
        }
        stopListening();
        showMessage(message);
    }

    public final void onSuspend() {}
    public final void onResume() {}
    public final void onLocation(GpsFix location) {}
}
