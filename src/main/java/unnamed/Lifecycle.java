package unnamed;

// Callback interface for start, pause, resume and stop transitions.
public interface Lifecycle {

	void onStart();

	void onPause();

	void onResume();

	void onStop();
}
