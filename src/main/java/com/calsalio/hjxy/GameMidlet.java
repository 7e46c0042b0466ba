/*
 * Holds the game engine and display as statics. On its first call, the overridden a() creates the
 * engine, attaches its logic, starts it and binds it to the display; later calls only show the
 * existing game again. b() saves the game if a Game screen is current, then destroys the engine
 * and clears the display, so the next a() builds everything again.
 */
package com.calsalio.hjxy;

import game.core.Game;

public final class GameMidlet extends de.enough.polish.android.midlet.a_2
{
    public static GameMidlet instance;
	public static de.enough.polish.b.p display;
    public static com.calsalio.GameEngine game = null;

    public GameMidlet()
    {
      instance = this;
    }

    /**
     * All failures are swallowed, so shutdown always returns. The instance is cleared only if the
     * save and the e.d() call both succeed.
     */
    public static void  shutdown() {
        try {
        	if(GameMidlet.game != null && GameMidlet.game.getCurrent() instanceof Game)
        	{
            Game.instance.saveGame();
        	}
            GameMidlet.instance.e.d();
            GameMidlet.instance = null;
        } catch (Exception e) {
        }
    }
    
  public static GameMidlet getInstance()
  {  
    return instance;
  }

  @Override
  public final void a()
  {
	  if (display== null) {
          try {
              game = new com.calsalio.GameEngine();
              game.setLogic(new com.calsalio.GameLogic());
              game.start();
              display = de.enough.polish.b.p.a(this);
          } catch (Exception ex) {
              ex.printStackTrace();
          }      
      }
      // Also reached after a failed creation. In that case display is still null and nothing is
      // shown.
      if (display != null)
          display.a(game);
  }

  @Override
  public final void b()
  {
    if (display == null)
    	{
    	 shutdown();
    	}
      else {
          shutdown();
          game.destroy();
          display = null;
      }
  }
}
