package com.ixvirix.newbubbledexlue1;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

// PLACEHOLDER: to be replaced by the real game.
public class GameView extends View {
    public class GameThread {
        public void newGame() {}
        public void nextGame() {}
        public void startGame(int level) {}
        public int getCurrentLevelIndex() { return 0; }
        public void pause() {}
        public void saveState(Bundle b) {}
        public void restoreState(Bundle b) {}
    }
    GameThread thread = new GameThread();
    public GameView(Context c, AttributeSet a) { super(c, a); }
    public GameView(Context c, byte[] levels, int start) { super(c); }
    public GameThread getThread() { return thread; }
    public void cleanUp() {}
}
