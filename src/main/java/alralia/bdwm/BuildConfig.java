package alralia.bdwm;

public final class BuildConfig {
	
  public static final boolean DEBUG = true; 
        
}
