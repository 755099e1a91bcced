/*
 * Runs a game board drawn on a SurfaceView, where sprites sit in cells addressed by column and
 * row, and each column holds a stack of placed pieces. Static helpers convert between pixel
 * positions and grid cells using the scale in the shared GameState singleton. spawnPiece and
 * fillPieceLists build sprites and their animation frame lists, and getBitmap loads frame bitmaps
 * into the shared SpriteCache. placePiece, removePiece, trimColumn and popTop keep the columns
 * stacks, pieceStack and each sprite's slot, rank and state in step. The surface callbacks set the
 * order of work: surfaceChanged computes the layout and builds the TouchClassifier that onTouch
 * needs, surfaceCreated starts or resumes the RenderThread, and surfaceDestroyed pauses it.
 */
package com.jaldetor.boris;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Random;
import java.util.Vector;

class GameView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
  /**
   * endGame sets this to zero when the goal was not reached; otherwise endGame adds a time bonus
   * to whatever has built up here.
   */
  public int score;
  /**
   * Receives endGame's code only on the path where reachedGoal is false.
   */
  public int destroyedAt;
  public String label;
  /**
   * The constructor creates this thread, but only the first surfaceCreated starts it;
   * surfaceDestroyed pauses it, and later surfaceCreated calls unpause it.
   */
  private RenderThread gameThread;
  /**
   * Stays true until the first surfaceCreated, which reads it to choose between starting the
   * thread and unpausing it; a Java Thread can be started only once.
   */
  private boolean firstSurface;
  /**
   * While this is false, onTouch ignores every event but still reports it as handled.
   */
  boolean running;
  /**
   * surfaceChanged builds this from the layout bounds, so it exists only once the surface has been
   * measured.
   */
  TouchClassifier touchDetector;
  /**
   * Set by onTouch: 0 for motion code 0, 4 or 3 after a snapped move, and otherwise the player's
   * lane whenever that lane is positive.
   */
  int touchState;
  /**
   * Equals 0.6 of a tile scaled by offsetY; minDistance takes the same value.
   */
  int swipeDistance;
  int hitRadius;
  int minDistance;
  float flingX;
  float flingY;
  public int difficulty;
  public boolean reachedGoal;
  public boolean finished;
  public boolean allBroken;
  public boolean enemiesBeaten;
  /**
   * Holds the actors that findCollision, isClear and placePiece scan; onTouch treats element 0 as
   * the player.
   */
  Vector pieces;
  public int coinsCollected;
  public int bonus;
  double fadeAlpha;
  double pulse;
  double elapsed;
  Vector coins;
  Vector projectiles;
  double ticks;
  /**
   * spawnPiece appends every piece with a positive id here. placePiece reorders this list so that
   * a piece set on top of another comes after it, and nothingBreakableLeft scans it.
   */
  Vector pieceStack;
  int restartColumn;
  public double timeLimit;
  public double timeLeft;
  /**
   * Holds one Vector per column. A piece's index in its column's Vector equals its rank, with the
   * top piece last; pieceAt, topPiece, placePiece, trimColumn and popTop all read or change these
   * stacks.
   */
  Vector columns;
  int pulseDirection;
  /**
   * onTouch reads rightPower for motion code 7 and leftPower for motion code 6; the values 1, 2
   * and 3 each pick a different move.
   */
  int rightPower;
  int leftPower;
  /**
   * This is the same singleton that GameState.getInstance() returns; the static helpers call
   * getInstance directly because they cannot reach an instance field.
   */
  GameState gameState = null;
  int blockSize;
  float originX;
  float originY;
  float spawnX;
  float rightX;
  float gap;
  float leftLimit;
  float labelY;
  float limitY;
  Vector scenery;
  Vector particles;
  float bottomY;
  float boundLeft;
  boolean paused;
  /**
   * onTouch resets this to 0 and clears paused whenever a level-1 power move starts.
   */
  double offsetX;
  float stepY;
  float startX;
  float bottomLimit;
  float midY;
  /**
   * Counts every decode that loadScaledBitmap performs, which covers cache misses in getBitmap and
   * every load of a negative id.
   */
  int bitmapLoads;
  Context context;
  /**
   * Uses a fixed seed, so it yields the same sequence on every run.
   */
  Random rng;
  /**
   * While this is true, onTouch ignores level-3 power moves.
   */
  boolean projectileFlying = false;
  int goalColumn;
  double baseScale;
  
  /**
   * Copies the level's difficulty, restart column and time limit, and registers the view as its
   * own touch listener and surface callback. The movement mode must be settled here, before any
   * sprite is built, because getBitmap and fillPieceLists read it.
   */
  public GameView(Context context, AttributeSet attrs, LevelData level) {
    super(context, attrs);
    
    // WALKING is the default mode; only scooter levels switch to RACING below.
    GameState.getInstance().mode = MovementType.WALKING;
    gameState = GameState.getInstance();
    GameState.getInstance().cameraX = 0;
    difficulty = level.getDifficulty();
    if (GameConstants.isScooterLevel(difficulty))
      GameState.getInstance().mode = MovementType.RACING;
    restartColumn = level.getRestartColumn();
    timeLimit = level.getTimeLimit();
    // The clock starts full; endGame turns whatever remains into the score bonus.
    timeLeft = timeLimit;
    setOnTouchListener(this);
    
    SurfaceHolder holder = getHolder();
    holder.addCallback(this);
    
    System.out.println("Started new surfaceview");
    System.out.println("Creating new thread");
    
    // The thread is only constructed here. surfaceCreated starts it once a drawing surface exists.
    gameThread = new RenderThread(this, holder);
    firstSurface = true;
    rng = new Random(234L);
    this.context = context;
    
    setKeepScreenOn(true);
  }
  
  /**
   * Returns the pixel y of the row just above the top counted piece in x's column, or row 0's y
   * when topPiece finds nothing. For example, a top piece of rank 2 gives toPixelY(3). For
   * ActorType.object, topPiece ignores raiseCount and returns the last piece, shielded or not.
   */
  double findPieceBefore(double x, int raiseCount, ActorType type) {
    Sprite pieceAbove = topPiece(toColumn(x), raiseCount, type);
    return pieceAbove != null ? toPixelY(pieceAbove.getRank() + 1) : toPixelY(0);
  }

  /**
   * Gives the left pixel edge of a column, one tile width times the global scale per column. For
   * example, with scale 1, column 3 starts three tile widths from 0.
   */
  public static double toPixelX(int column) {
    return column * GameConstants.tileScale * GameState.getInstance().scale;
  }

  /**
   * The cast truncates toward zero, so any x inside a column maps to that column, and an x less
   * than one tile width below 0 also maps to column 0.
   */
  public static int toColumn(double x) {
    return (int)(x / (GameConstants.tileScale * GameState.getInstance().scale));
  }

  /**
   * Returns the index of the first actor in pieces, other than skipIndex, that sits in the given
   * cell, or, when mutexAllowed is set, whose direction fields name that cell. Returns -1 when no
   * actor matches; pass -1 as skipIndex to check every actor.
   */
  final int findCollision(int column, int row, boolean mutexAllowed, int extraFrame,
      int skipIndex) {
    for (int i = 0; i < pieces.size(); i++) {
      if (i != skipIndex) {
        Sprite actor = (Sprite)pieces.elementAt(i);
        
        // An extraFrame of -1 accepts actors on any frame; any other value limits the check to
        // actors whose current frame equals it.
        if ((extraFrame == -1) ||
            (actor.getFrame() == extraFrame)) {
          if ((toColumn(actor.getX()) == column) &&
            (toRow(actor.getY()) == row)) {
            System.out.println("BOOM!");
            return i;
          }
          // This branch catches an actor that is moving into the cell, not only one that already
          // occupies it.
          if ((mutexAllowed) &&
            (actor.getDirX() == column) &&
            (actor.getDirY() == row)) {
            System.out.println("MUTEX!");
            return i;
          }
        } else {
          System.out.println("no BOOM!");
        }
      }
    }
    return -1;
  }



  /**
   * The width is a fraction of screenWidth, and the height is a multiple of that width rather than
   * a size taken from the source image. For example, with screenWidth 800, scaleWidth 0.25 and
   * scaleHeight 1 the result is 200 by 200. screenWidth is set in surfaceChanged.
   */
  Bitmap loadScaledBitmap(int id, double scaleWidth, double scaleHeight) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    
    Bitmap tile = BitmapFactory.decodeResource(getResources(), id, options);
    
    int scaledWidth = (int)(screenWidth * scaleWidth);
    int scaledHeight = (int)(scaledWidth * scaleHeight);
    // A very small scaleHeight can truncate the height to 0, so it is raised to 1 pixel.
    if (scaledHeight < 1) scaledHeight = 1;
    
    bitmapLoads++;
    
    return Bitmap.createScaledBitmap(tile, scaledWidth, scaledHeight, true);
  }


  /**
   * Flipping x with preScale(-1, 1) mirrors the bitmap left to right and keeps its size.
   */
  Bitmap mirror(Bitmap source) {
    Matrix matrix = new Matrix();
    matrix.preScale(-1.0F, 1.0F);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), 
      source.getHeight(), matrix, false);
  }

  /**
   * Returns the piece stored at the cell's row index in that column's stack. It returns null when
   * the column is past the end of columns, when the row is at or above the stack height, or when
   * the piece there is shielded.
   */
  Sprite pieceAt(double x, double y) {
    int col = toColumn(x);
    int row = toRow(y);
    Sprite result = null;
    
    if (columns.size() > col) {
      Vector stack = (Vector)columns.elementAt(col);
      if (stack.size() > row) {
        result = ((Sprite)stack.elementAt(row)).isShielded() ? null : 
          (Sprite)stack.elementAt(row);
      } else {
        result = null;
      }
    }
    
    return result;
  }

  /**
   * Builds a sprite, launches it with the given speed, and then drops it to the landing height of
   * its column. Ids at or below zero get their frame lists from fillPieceLists; positive ids use a
   * single frame, or three frames for animated ids.
   */
  final Sprite spawnPiece(int id, double speedX, double speedY, float x,
      float y, int initialFrame) {
    ObjectLists lists = new ObjectLists();
    // These default offsets are half a tile wide and either half a tile or 0.417 of a tile high.
    // fillPieceLists and the large-sprite branch overwrite them.
    if (GameConstants.isSquareSprite(id)) {
      lists.columnCount = ((int)(GameConstants.tileScale * 0.5D * GameState.getInstance().scale));
      lists.rowCount = ((int)(GameConstants.tileScale * 0.5D * GameState.getInstance().scale));
    } else {
      lists.columnCount = ((int)(GameConstants.tileScale * 0.5D * GameState.getInstance().scale));
      lists.rowCount = ((int)(0.417D * GameConstants.tileScale * GameState.getInstance().scale));
    }
    
    if (id <= 0) {
      fillPieceLists(id, lists);
    } else {
      double scale;
      // The width fraction passed to getBitmap becomes the share of screenWidth the bitmap takes:
      // 1.0 or 0.25 of the screen, or 1.667 or 1 tile's share when the screen is divided into
      // tileSize tiles.
      if (GameConstants.isFullWidth(id)) {
        scale = 1.0D;
      } else {
        if (GameConstants.isQuarterWidth(id)) {
          scale = 0.25D;
        } else {
          if (GameConstants.isLargeSprite(id)) {
            scale = 1.667D / GameConstants.tileSize;
            lists.columnCount = ((int)(GameConstants.tileScale * 0.83D));
            lists.rowCount = ((int)(GameConstants.tileScale * 1.08D));
          } else
            scale = 1.0D / GameConstants.tileSize;
          
        }
      }
      // getBitmap mirrors a bitmap only when it first loads it into the cache, so an id keeps
      // whichever orientation was requested first.
      if (GameConstants.isMirrored(id)) {
        getBitmap(id, 1.0D, true, scale);
        lists.listA.addElement(new Integer(id));
      } else {
        getBitmap(id, 1.0D, false, scale);
        lists.listA.addElement(new Integer(id));
      }
      // animated pieces use the two following tiles as extra frames
      if (GameConstants.hasThreeFrames(id)) {
        getBitmap(id + 1, 1.0D, false, scale);
        lists.listA.addElement(new Integer(id + 1));
        getBitmap(id + 2, 1.0D, false, scale);
        lists.listA.addElement(new Integer(id + 2));
      }
    }
    
    Sprite piece = SpriteFactory.create(id, lists.listA, lists.listB, lists.listC,
      lists.listD, lists.listE, lists.listF, lists.listG, lists.listH, lists.listI,
      lists.listJ, lists.listK, lists.listL, 1.0D, 1.0D, 0.2D, 
      (int)(GameConstants.sevenUnits * GameState.getInstance().scale),
      false, 12);
    
    piece.setOffsetX(lists.columnCount);
    piece.setOffsetY(lists.rowCount);
    double posX = x;
    double posY;
    
    // launch receives the given y, but moveTo below replaces the height with the column's landing
    // height; only x is kept.
    piece.launch(speedX, speedY, 0.2D, x, y);
    
    // Positive ids join pieceStack and land above the top piece of any kind. Non-positive ids land
    // above the top unshielded piece, or a shielded top piece, as topPiece allows for
    // ActorType.ai.
    if (id > 0) {
      pieceStack.add(piece);
      posY = findPieceBefore(posX, -1, ActorType.object);
    } else {
      // The cast requires SpriteFactory.create to return an Enemy for every id at or below zero.
      // strongEnemyId gets 250 health, mediumEnemyId 150, and every other id 100.
      if (id == GameConstants.strongEnemyId) {
        ((Enemy)piece).setHealth(250);
      } else if (id == GameConstants.mediumEnemyId) {
        ((Enemy)piece).setHealth(150);
      } else {
        ((Enemy)piece).setHealth(100);
      }
      
      posY = findPieceBefore(posX, -1, ActorType.ai);
      // Advancing the frame initialFrame times lets sprites of the same kind start out of step
      // with one another.
      while (initialFrame > 0) {
        initialFrame--;
        piece.nextFrame();
      }
    }
    
    piece.moveTo(posX, posY, -1, -1);
    
    return piece;
  }

  /**
   * Returns null when the column is past the end of columns or has an empty stack. For
   * ActorType.object it returns the top piece whatever the row and shielding; other types search
   * downward from row.
   */
  Sprite topPiece(int column, int row, ActorType type) {
    Sprite result = null;
    
    if (columns.size() > column) {
      Vector stack = (Vector)columns.elementAt(column);
      if (type != ActorType.object) {
        // Both 0 and any out-of-range row start the search at the top. For example, with a stack
        // of A, B shielded and C shielded from the bottom up, an AI search returns A, while any
        // other non-object type returns C.
        if (row <= 0) {
          row = stack.size() - 1;
        } else if (row > stack.size() - 1) {
          row = stack.size() - 1;
        }
        

        // a shielded piece only counts when it is on top and the caller is not the AI
        while (row >= 0) {
          result = (Sprite)stack.elementAt(row);
          if (((type != ActorType.ai) && result.isShielded() &&
            (row == stack.size() - 1)) || (!result.isShielded())) {
            return result;
          }
          row--;
        }
        

        return null;
      }
      
      if (stack.size() > 0) {
        result = (Sprite)stack.lastElement();
      }
    }
    

    return result;
  }

  /**
   * Fills the frame lists for ids at or below zero with tile ids, loading each bitmap into the
   * cache before its id is listed. A list is a cycle of frames, so a repeated id holds a frame
   * longer; for example, 70, 71, 72, 71 plays forward and then back.
   */
  private void fillPieceLists(int id, ObjectLists lists) {
    double scale1 = 1.667D / GameConstants.tileSize;
    double scale2 = 1.667D / GameConstants.tileSize;
    int itemWidth = (int)(GameConstants.tileScale * 0.83D);
    int itemHeight = (int)(GameConstants.tileScale * 1.08D);
    
    int playerWidth = (int)(GameConstants.tileScale * 0.83D);
    int playerHeight = (int)(GameConstants.tileScale * 1.08D);
    

    lists.columnCount = itemWidth;
    lists.rowCount = itemHeight;
    
    // Enemies use a shared width and height of 0.83 and 1.08 of a tile, set above.
    if (id == GameConstants.weakEnemyId) {
      getBitmap(70, 1.0D, false, scale1);
      getBitmap(71, 1.0D, false, scale1);
      getBitmap(72, 1.0D, false, scale1);
      lists.listA.addElement(new Integer(70));
      lists.listA.addElement(new Integer(71));
      lists.listA.addElement(new Integer(72));
      lists.listA.addElement(new Integer(71));
      
      getBitmap(76, 1.0D, false, scale1);
      getBitmap(77, 1.0D, false, scale1);
      lists.listC.addElement(new Integer(70));
      lists.listC.addElement(new Integer(76));
      lists.listC.addElement(new Integer(77));
      lists.listC.addElement(new Integer(76));
      
      lists.listB.addElement(new Integer(70));
      lists.listB.addElement(new Integer(76));
      lists.listB.addElement(new Integer(77));
      lists.listB.addElement(new Integer(76));
      
      getBitmap(73, 1.0D, false, scale1);
      getBitmap(74, 1.0D, false, scale1);
      getBitmap(75, 1.0D, false, scale1);
      lists.listG.addElement(new Integer(73));
      lists.listG.addElement(new Integer(74));
      lists.listG.addElement(new Integer(75));
      lists.listG.addElement(new Integer(74));
      
      lists.listH.addElement(new Integer(73));
      lists.listH.addElement(new Integer(74));
      lists.listH.addElement(new Integer(75));
      lists.listH.addElement(new Integer(74));
    } else if ((id == GameConstants.strongEnemyId) || (id == GameConstants.blockType)) {
      getBitmap(470, 1.0D, false, scale1);
      getBitmap(471, 1.0D, false, scale1);
      getBitmap(472, 1.0D, false, scale1);
      lists.listA.addElement(new Integer(470));
      lists.listA.addElement(new Integer(471));
      lists.listA.addElement(new Integer(472));
      lists.listA.addElement(new Integer(471));
      
      getBitmap(476, 1.0D, false, scale1);
      getBitmap(477, 1.0D, false, scale1);
      lists.listB.addElement(new Integer(470));
      lists.listB.addElement(new Integer(476));
      lists.listB.addElement(new Integer(477));
      lists.listB.addElement(new Integer(476));
      
      lists.listC.addElement(new Integer(470));
      lists.listC.addElement(new Integer(476));
      lists.listC.addElement(new Integer(477));
      lists.listC.addElement(new Integer(476));
      
      getBitmap(478, 1.0D, false, scale1);
      lists.listD.addElement(new Integer(478));
      lists.listD.addElement(new Integer(478));
      lists.listD.addElement(new Integer(478));
      lists.listD.addElement(new Integer(478));
      
      lists.listE.addElement(new Integer(478));
      lists.listE.addElement(new Integer(478));
      lists.listE.addElement(new Integer(478));
      lists.listE.addElement(new Integer(478));
      
      getBitmap(473, 1.0D, false, scale1);
      getBitmap(474, 1.0D, false, scale1);
      getBitmap(475, 1.0D, false, scale1);
      lists.listG.addElement(new Integer(473));
      lists.listG.addElement(new Integer(474));
      lists.listG.addElement(new Integer(475));
      lists.listG.addElement(new Integer(474));
      
      lists.listH.addElement(new Integer(473));
      lists.listH.addElement(new Integer(474));
      lists.listH.addElement(new Integer(475));
      lists.listH.addElement(new Integer(474));
    } else if (id == GameConstants.mediumEnemyId) {
      getBitmap(60, 1.0D, false, scale1);
      getBitmap(61, 1.0D, false, scale1);
      getBitmap(62, 1.0D, false, scale1);
      lists.listA.addElement(new Integer(60));
      lists.listA.addElement(new Integer(61));
      lists.listA.addElement(new Integer(62));
      lists.listA.addElement(new Integer(61));
      
      getBitmap(66, 1.0D, false, scale1);
      getBitmap(67, 1.0D, false, scale1);
      lists.listC.addElement(new Integer(60));
      lists.listC.addElement(new Integer(66));
      lists.listC.addElement(new Integer(67));
      lists.listC.addElement(new Integer(66));
      lists.listB.addElement(new Integer(60));
      lists.listB.addElement(new Integer(66));
      lists.listB.addElement(new Integer(67));
      lists.listB.addElement(new Integer(66));
      
      getBitmap(63, 1.0D, false, scale1);
      getBitmap(64, 1.0D, false, scale1);
      getBitmap(65, 1.0D, false, scale1);
      lists.listG.addElement(new Integer(63));
      lists.listG.addElement(new Integer(64));
      lists.listG.addElement(new Integer(65));
      lists.listG.addElement(new Integer(64));
      lists.listH.addElement(new Integer(63));
      lists.listH.addElement(new Integer(64));
      lists.listH.addElement(new Integer(65));
      lists.listH.addElement(new Integer(64));
    } else if (id == GameConstants.dogId) {
      lists.columnCount = itemWidth;
      lists.rowCount = itemHeight;
      getBitmap(80, 1.0D, false, scale1);
      getBitmap(81, 1.0D, false, scale1);
      getBitmap(82, 1.0D, false, scale1);
      
      lists.listA.addElement(new Integer(80));
      lists.listA.addElement(new Integer(80));
      lists.listA.addElement(new Integer(81));
      lists.listA.addElement(new Integer(81));
      lists.listA.addElement(new Integer(82));
      lists.listA.addElement(new Integer(82));
      lists.listA.addElement(new Integer(81));
      lists.listA.addElement(new Integer(81));
      
      getBitmap(83, 1.0D, false, scale1);
      getBitmap(84, 1.0D, false, scale1);
      getBitmap(85, 1.0D, false, scale1);
      getBitmap(86, 1.0D, false, scale1);
      getBitmap(87, 1.0D, false, scale1);
      lists.listC.addElement(new Integer(83));
      lists.listC.addElement(new Integer(84));
      lists.listC.addElement(new Integer(85));
      lists.listC.addElement(new Integer(87));
      lists.listC.addElement(new Integer(86));
      lists.listC.addElement(new Integer(87));
      lists.listC.addElement(new Integer(85));
      lists.listC.addElement(new Integer(84));
      
      lists.listB.addElement(new Integer(83));
      lists.listB.addElement(new Integer(84));
      lists.listB.addElement(new Integer(85));
      lists.listB.addElement(new Integer(87));
      lists.listB.addElement(new Integer(86));
      lists.listB.addElement(new Integer(87));
      lists.listB.addElement(new Integer(85));
      lists.listB.addElement(new Integer(84));
      

      getBitmap(88, 1.0D, false, scale1);
      getBitmap(89, 1.0D, false, scale1);
      getBitmap(90, 1.0D, false, scale1);
      lists.listG.addElement(new Integer(88));
      lists.listG.addElement(new Integer(89));
      lists.listG.addElement(new Integer(90));
      lists.listG.addElement(new Integer(89));
      lists.listG.addElement(new Integer(88));
      lists.listG.addElement(new Integer(89));
      lists.listG.addElement(new Integer(90));
      lists.listG.addElement(new Integer(89));
      
      lists.listH.addElement(new Integer(88));
      lists.listH.addElement(new Integer(89));
      lists.listH.addElement(new Integer(90));
      lists.listH.addElement(new Integer(89));
      lists.listH.addElement(new Integer(88));
      lists.listH.addElement(new Integer(89));
      lists.listH.addElement(new Integer(90));
      lists.listH.addElement(new Integer(89));
    } else if (id == GameConstants.blinkingEnemyId) {
      lists.columnCount = itemWidth;
      lists.rowCount = itemHeight;
      getBitmap(GameConstants.blinkingEnemyFrame1, 1.0D, false, scale1);
      getBitmap(GameConstants.blinkingEnemyFrame2, 1.0D, false, scale1);
      
      lists.listA.addElement(new Integer(GameConstants.blinkingEnemyFrame1));
      lists.listA.addElement(new Integer(GameConstants.blinkingEnemyFrame2));
      lists.listA.addElement(new Integer(GameConstants.blinkingEnemyFrame1));
      lists.listA.addElement(new Integer(GameConstants.blinkingEnemyFrame2));
      lists.listA.addElement(new Integer(GameConstants.blinkingEnemyFrame1));
      lists.listA.addElement(new Integer(GameConstants.blinkingEnemyFrame2));
      lists.listA.addElement(new Integer(GameConstants.blinkingEnemyFrame1));
      lists.listA.addElement(new Integer(GameConstants.blinkingEnemyFrame2));
      
      lists.listB.clear();
      lists.listB.addElement(new Integer(GameConstants.blinkingEnemyFrame1));
      lists.listB.addElement(new Integer(GameConstants.blinkingEnemyFrame2));
      lists.listC.clear();
      lists.listC.addElement(new Integer(GameConstants.blinkingEnemyFrame1));
      lists.listC.addElement(new Integer(GameConstants.blinkingEnemyFrame2));
      lists.listD.clear();
      lists.listD.addElement(new Integer(GameConstants.blinkingEnemyFrame1));
      lists.listE.addElement(new Integer(GameConstants.blinkingEnemyFrame1));
    } else if (id == 0) {
      lists.columnCount = playerWidth;
      lists.rowCount = playerHeight;
      if (GameState.getInstance().mode == MovementType.WALKING) {
        getBitmap(50, 1.0D, false, scale2);
        getBitmap(46, 1.0D, false, scale2);
        getBitmap(47, 1.0D, false, scale2);
        getBitmap(48, 1.0D, false, scale2);
        lists.listA.clear();
        lists.listA.addElement(new Integer(46));
        lists.listA.addElement(new Integer(46));
        lists.listA.addElement(new Integer(47));
        lists.listA.addElement(new Integer(47));
        lists.listA.addElement(new Integer(48));
        lists.listA.addElement(new Integer(48));
        lists.listA.addElement(new Integer(50));
        lists.listA.addElement(new Integer(50));
        lists.listA.addElement(new Integer(48));
        lists.listA.addElement(new Integer(47));
      } else {
        getBitmap(GameConstants.racingFrame1, 1.0D, false, scale2);
        getBitmap(GameConstants.racingFrame2, 1.0D, false, scale2);
        
        lists.listA.clear();
        lists.listA.addElement(new Integer(GameConstants.racingFrame1));
        lists.listA.addElement(new Integer(GameConstants.racingFrame2));
        lists.listA.addElement(new Integer(GameConstants.racingFrame1));
        lists.listA.addElement(new Integer(GameConstants.racingFrame2));
        lists.listA.addElement(new Integer(GameConstants.racingFrame1));
        lists.listA.addElement(new Integer(GameConstants.racingFrame2));
        lists.listA.addElement(new Integer(GameConstants.racingFrame1));
        lists.listA.addElement(new Integer(GameConstants.racingFrame2));
        lists.listA.addElement(new Integer(GameConstants.racingFrame1));
        lists.listA.addElement(new Integer(GameConstants.racingFrame2));
      }
      // Racing frames requested again here come back from the cache and are not decoded a second
      // time.
      if (GameState.getInstance().mode == MovementType.RACING) {
        getBitmap(GameConstants.racingFrame1, 1.0D, false, scale2);
        getBitmap(GameConstants.racingFrame2, 1.0D, false, scale2);
        lists.listB.clear();
        lists.listB.addElement(new Integer(GameConstants.racingFrame1));
        lists.listB.addElement(new Integer(GameConstants.racingFrame2));
        lists.listC.clear();
        lists.listC.addElement(new Integer(GameConstants.racingFrame1));
        lists.listC.addElement(new Integer(GameConstants.racingFrame2));
        lists.listD.clear();
        getBitmap(GameConstants.racingSingleFrame, 1.0D, false, scale2);
        lists.listD.addElement(new Integer(GameConstants.racingSingleFrame));
        lists.listE.clear();
        lists.listE.addElement(new Integer(GameConstants.racingFrame1));
        
        getBitmap(GameConstants.racingAltFrame1, 1.0D, false, scale2);
        getBitmap(GameConstants.racingAltFrame2, 1.0D, false, scale2);
        lists.listF.addElement(new Integer(GameConstants.racingAltFrame1));
        lists.listF.addElement(new Integer(GameConstants.racingAltFrame2));
        lists.listF.addElement(new Integer(GameConstants.racingAltFrame1));
        lists.listF.addElement(new Integer(GameConstants.racingAltFrame2));
        lists.listF.addElement(new Integer(GameConstants.racingAltFrame1));
        lists.listF.addElement(new Integer(GameConstants.racingAltFrame2));
      } else {
        getBitmap(43, 1.0D, false, scale2);
        getBitmap(44, 1.0D, false, scale2);
        lists.listB.clear();
        lists.listB.addElement(new Integer(44));
        lists.listB.addElement(new Integer(43));
        lists.listC.clear();
        lists.listC.addElement(new Integer(44));
        lists.listC.addElement(new Integer(43));
        getBitmap(56, 1.0D, false, scale2);
        lists.listD.clear();
        lists.listD.addElement(new Integer(56));
        lists.listE.clear();
        lists.listE.addElement(new Integer(56));
        
        getBitmap(51, 1.0D, false, scale2);
        getBitmap(52, 1.0D, false, scale2);
        lists.listF.addElement(new Integer(51));
        lists.listF.addElement(new Integer(52));
        lists.listF.addElement(new Integer(51));
        lists.listF.addElement(new Integer(52));
        lists.listF.addElement(new Integer(51));
        lists.listF.addElement(new Integer(52));
        
        getBitmap(53, 1.0D, false, scale2);
        getBitmap(54, 1.0D, false, scale2);
        getBitmap(55, 1.0D, false, scale2);
        lists.listG.addElement(new Integer(53));
        lists.listG.addElement(new Integer(54));
        lists.listG.addElement(new Integer(55));
        lists.listG.addElement(new Integer(54));
        lists.listG.addElement(new Integer(53));
        lists.listG.addElement(new Integer(53));
        lists.listH.addElement(new Integer(53));
        lists.listH.addElement(new Integer(54));
        lists.listH.addElement(new Integer(55));
        lists.listH.addElement(new Integer(54));
        lists.listH.addElement(new Integer(53));
        lists.listH.addElement(new Integer(53));
      }
      
      // The lists from listI onward are filled the same way in both modes.
      getBitmap(57, 1.0D, false, scale1);
      getBitmap(58, 1.0D, false, scale1);
      getBitmap(90, 1.0D, false, scale1);
      lists.listI.addElement(new Integer(57));
      lists.listI.addElement(new Integer(58));
      lists.listJ.addElement(new Integer(57));
      lists.listJ.addElement(new Integer(58));
      
      getBitmap(346, 1.0D, false, scale2);
      getBitmap(347, 1.0D, false, scale2);
      getBitmap(348, 1.0D, false, scale2);
      lists.listK.addElement(new Integer(346));
      lists.listK.addElement(new Integer(347));
      lists.listK.addElement(new Integer(348));
      lists.listK.addElement(new Integer(348));
      lists.listK.addElement(new Integer(348));
      lists.listK.addElement(new Integer(348));
      lists.listK.addElement(new Integer(348));
      
      getBitmap(349, 1.0D, false, scale2);
      getBitmap(350, 1.0D, false, scale2);
      // Tile 351 is requested mirrored, which takes effect only if no earlier call has cached it.
      getBitmap(351, 1.0D, true, scale2);
      lists.listL.addElement(new Integer(349));
      lists.listL.addElement(new Integer(350));
      lists.listL.addElement(new Integer(351));
      lists.listL.addElement(new Integer(351));
      lists.listL.addElement(new Integer(351));
      lists.listL.addElement(new Integer(351));
      lists.listL.addElement(new Integer(351));
    }
  }

  /**
   * Lets any actor that occupies or is moving into the cell above the column's top piece settle,
   * then marks the piece with state 6 and trims its column, which pops it and every piece above
   * it.
   */
  void removePiece(Sprite piece) {
    int row = toRow(findPieceBefore(piece.getX(), -1, ActorType.ai));
    int column = toColumn(piece.getX());
    int index = findCollision(column, row, true, -1, -1);
    if (index > -1) {
      Sprite block = (Sprite)pieces.elementAt(index);
      // The actor snaps to the row that holds a point one pixel toward row 0 from its current y,
      // and its current cell is passed as the target.
      block.moveTo(block.getX(), toPixelY(toRow(block.getY() + 1.0D)), 
        toColumn(block.getX()), toRow(block.getY()));
    }
    piece.setState(6);
    trimColumn(toColumn(piece.getX()));
  }

  /**
   * Adds a piece to the top of a column stack. A column of -1 means that the piece's target
   * position decides the column.
   */
  void placePiece(Sprite piece, int column) {
    // The landing height comes from the column under the piece's current x, before any column
    // argument moves it.
    piece.setY(findPieceBefore(piece.getX(), -1, ActorType.object));
    
    if (column > -1) {
      piece.setX(toPixelX(column));
      piece.moveTo(piece.getX(), piece.getY(), -1, -1);
    } else {
      piece.setX(piece.getTargetX());
      piece.setY(piece.getTargetY());
      column = toColumn((int)piece.getX());
    }
    
    Vector stack = (Vector)columns.elementAt(column);
    piece.setSlot(toColumn((int)piece.getX()));
    // Rank is the index the piece will take, which equals the stack size before the add.
    piece.setRank(stack.size());
    piece.setState(2);
    

    // A piece that lands on a piece with id 8 gets state 6 at once and is never added to the
    // stack.
    if ((piece.getRank() > 0) && 
      (stack.elementAt(piece.getRank() - 1) != null)) {
      Sprite below = (Sprite)stack.elementAt(piece.getRank() - 1);
      
      if (below.getId() == 8) {
        piece.setState(6);
        return;
      }
      
      // This keeps a piece that is set on another after the lower piece in pieceStack.
      swapInStack(piece, below);
    }
    

    stack.add(piece);
    

    // Every actor sharing the new piece's cell is switched to lane 6.
    for (int k = 0; k < pieces.size(); k++) {
      Sprite actor = (Sprite)pieces.elementAt(k);
      if ((toColumn((int)piece.getX()) == 
        toColumn((int)actor.getX())) && 
        (toRow((int)piece.getY()) == 
        toRow((int)actor.getY())))
        actor.setLane(6);
    }
  }
  
  /**
   * Swaps the two pieces only when both are in pieceStack and first currently comes earlier; in
   * every other case nothing changes.
   */
  private void swapInStack(Sprite first, Sprite second) {
    int firstIndex = pieceStack.indexOf(first);
    int secondIndex = pieceStack.indexOf(second);
    
    if ((firstIndex > -1) && (secondIndex > -1) && 
      (firstIndex < secondIndex)) {
      pieceStack.set(firstIndex, second);
      pieceStack.set(secondIndex, first);
    }
  }

  /**
   * Row 0 sits at sevenUnits times the scale, and each higher row has a y smaller by one tile
   * height. toRow below inverts this with truncation.
   */
  public static double toPixelY(int row) {
    return (GameConstants.sevenUnits - row * GameConstants.tileScale) * 
      GameState.getInstance().scale;
  }

  /**
   * For example, a y one and a half tiles above row 0's y gives row 1, and a y up to a tile beyond
   * row 0's y truncates to row 0.
   */
  public static int toRow(double y) {
    return (int)((GameConstants.sevenUnits * GameState.getInstance().scale - y) / (GameConstants.tileScale * GameState.getInstance().scale));
  }

  // snaps x to the closest of its own and the two neighbouring columns
  private double nearestX(double x) {
    double bestX = 0.0D;
    
    double smallestDiff = 99999999.0D;
    
    int column = toColumn(x);
    int[] columnSet = { 0, 0, 0 };
    columnSet[0] = column;
    columnSet[1] = (column + 1);
    columnSet[2] = (column - 1);
    
    // Only a strictly smaller distance replaces the best, so ties keep the earlier candidate. For
    // example, x at 2.7 tiles gives column 2 and candidates 2, 3 and 1 at distances 0.7, 0.3 and
    // 1.7 tiles, so it snaps to column 3.
    for (int i : columnSet) {
      double diff = Math.abs(toPixelX(i) - x);
      if (diff < smallestDiff) {
        smallestDiff = diff;
        bestX = toPixelX(i);
      }
    }
    return bestX;
  }

  /**
   * Pops every piece from the lowest state-6 piece to the top. With a stack of 5 and state 6 at
   * index 2, gapSize is 3, and indices 4, 3 and 2 are popped.
   */
  private void trimColumn(int column) {
    if (columns.elementAt(column) != null) {
      Vector slotVector = (Vector)columns.elementAt(column);
      
      // When no piece has state 6, topGap stays at the top index and exactly one piece, the top
      // one, is popped. An empty stack gives one call to popTop, which then does nothing.
      int topGap = slotVector.size() - 1;
      
      for (int k = 0; k < slotVector.size(); k++) {
        if ((slotVector.elementAt(k) != null) &&
          (((Sprite)slotVector.elementAt(k)).getState() == 6)) {
          topGap = k;
          break;
        }
      }
      
      int gapSize = slotVector.size() - topGap;
      for (int i = 0; i < gapSize; i++) {
        popTop(column);
      }
    }
  }

  /**
   * Returns false as soon as any actor in pieces carries one of the three enemy ids; the dog and
   * blinking enemy ids are not checked.
   */
  private boolean isClear() {
    boolean result = false;
    
    for (int i = 0; i < pieces.size(); i++) {
      Sprite actor = (Sprite)pieces.elementAt(i);
      if ((actor.getId() == GameConstants.weakEnemyId) || 
        (actor.getId() == GameConstants.mediumEnemyId) || 
        (actor.getId() == GameConstants.strongEnemyId))
        return result;
    }
    result = true;
    
    return result;
  }

  // snaps y to the closest of its own and the two neighbouring rows
  private double nearestY(double y) {
    double bestY = 0.0D;
    
    double smallestDiff = 99999999.0D;
    
    int row = toRow(y);
    int[] rowSet = { 0, 0, 0 };
    rowSet[0] = row;
    rowSet[1] = (row + 1);
    rowSet[2] = (row - 1);
    
    // This works like nearestX, but on rows, so the y chosen is the pixel y of the closest of the
    // three rows.
    for (int i : rowSet) {
      double diff = Math.abs(toPixelY(i) - y);
      if (diff < smallestDiff) {
        smallestDiff = diff;
        bestY = toPixelY(i);
      }
    }
    return bestY;
  }

  /**
   * Removes the top piece of a column and detaches it by setting slot and rank to -1. It does
   * nothing for a column past the end of columns or for an empty stack.
   */
  void popTop(int column) {
    if (columns.size() > column) {
      Vector slotVector = (Vector)columns.elementAt(column);
      

      if ((slotVector.size() > 0) && 
        (slotVector.elementAt(slotVector.size() - 1) != null)) {
        Sprite actor = (Sprite)slotVector.elementAt(slotVector.size() - 1);
        
        actor.setSlot(-1);
        actor.setRank(-1);
        slotVector.removeElementAt(slotVector.size() - 1);
        // A popped piece keeps state 6; any other popped piece is set to state 1.
        if (actor.getState() != 6) {
          actor.setState(1);
        }
      }
    }
  }

  /**
   * Only pieceStack is scanned, so only pieces spawned with a positive id can keep this false.
   */
  private boolean nothingBreakableLeft() {
    boolean result = false;
    
    for (int i = 0; i < pieceStack.size(); i++) {
      Sprite piece = (Sprite)pieceStack.get(i);
      if (piece.isBreakable())
        return result;
    }
    result = true;
    
    return result;
  }

  final void endGame(int code) {
    // The game ends once; the render thread runs on until the activity pauses it.
    if (finished) return;
    finished = true;
    
    // A game ended before the goal is reached keeps the given code and clears both stars and the
    // score.
    if (!reachedGoal) {
      destroyedAt = code;
      allBroken = (this.enemiesBeaten = false);
      score = 0;
    } else {
      // isClear is true once no actor with id -1, -3 or -4 remains; ids -2 and -5 are not counted.
      // nothingBreakableLeft is true once no piece in pieceStack isBreakable. Both are true on
      // empty lists.
      if (isClear()) enemiesBeaten = true;
      if (nothingBreakableLeft()) {
        allBroken = true;
      }
      // The added score is timeLeft / 10 truncated, so timeLeft 125 adds 12.
      score += (int)(timeLeft / 10.0D);
    }
    
    ((Activity)getContext()).finish();
  }
  
  /**
   * The fourth argument becomes the width as a share of screenWidth, and the second becomes the
   * height as a multiple of that width, because they reach loadScaledBitmap in swapped order. For
   * a non-negative id, the array index must lie within SpriteCache's bitmaps.
   */
  Bitmap getBitmap(int id, double scaleWidth, boolean mirrored, double scaleHeight) {
    Bitmap bitmap = null;
    // The resource depends on the current mode, but the cache is keyed by id alone, so the first
    // mode to load an id decides the bitmap used afterwards.
    int internalId = TileDrawables.getTileResource(id, GameState.getInstance().mode);
    

    // non-negative ids are cached, negative ones are loaded every time
    if (id >= 0) {
      if (SpriteCache.getInstance().bitmaps[id] == null) {
        bitmap = loadScaledBitmap(internalId, scaleHeight, scaleWidth);
        

        if (mirrored) bitmap = mirror(bitmap);
        SpriteCache.getInstance().bitmaps[id] = bitmap;
      } else {
        bitmap = SpriteCache.getInstance().bitmaps[id];
      }
    } else {
      // Negative ids skip the cache and ignore the mirrored flag.
      bitmap = loadScaledBitmap(internalId, scaleHeight, scaleWidth);
    }
    
    return bitmap;
  }


  /**
   * Set from the display width in surfaceChanged and used by loadScaledBitmap; the layout values
   * use the surface width instead.
   */
  private int screenWidth;
  public RenderThread getThread()
  {
    return gameThread;
  }
  

  /**
   * The thread is paused rather than ended, so surfaceCreated can resume the same thread.
   */
  public void stopThread()
  {
    gameThread.pauseThread();
  }
  
  /**
   * Turns a classified gesture into a player move and always reports the event as handled. Element
   * 0 of pieces must be the player.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (running) {
      int motion = touchDetector.classifyTouch(view, event);
      Sprite player = (Sprite)pieces.elementAt(0);
      if (motion == 0) {
        touchState = 0;
      }
      else {
        boolean drew = false;
        
        // Lanes -2, 7 and 8 lock out input, and the method returns before invalidate is called.
        if ((player.getLane() == -2) ||
          (player.getLane() == 7) ||
          (player.getLane() == 8)) {
          return true;
        }
        
        // Motion codes 1 and 2 change the player only while its lane is non-negative.
        if (motion == 1) {
          if (player.getLane() >= 0) {
            player.setFrameType(3);
            player.setLane(4);
          }
        } else if (motion == 2) {
          if (player.getLane() >= 0) {
            player.setFrameType(2);
            player.setLane(3);
          }
        } else {
          // motion 3 leaves the player unchanged
          if (motion != 3) {
            // Codes 4 and 5 snap the player onto the nearest cell before the move starts and set
            // touchState directly, which drew records so that the step at the end does not
            // overwrite it.
            if (motion == 4)
            {
              player.setY(nearestY(player.getY()));
              player.setX(nearestX(player.getX()));
              player.setFrameType(5);
              player.setLane(20);
              touchState = 4;
              
              drew = true;
            }
            else if (motion == 5) {
              player.setY(nearestY(player.getY()));
              player.setX(nearestX(player.getX()));
              player.setFrameType(4);
              player.setLane(10);
              touchState = 3;
              
              drew = true;


            }
            else if (motion == 6)
            {
              // Power levels 1 to 3 pick the move. Level 3 only acts while projectileFlying is false,
              // and any other level does nothing.
              if (leftPower == 1) {
                player.setFrameType(8);
                player.setLane(61);
                offsetX = 0.0D;
                paused = false;
              } else if (leftPower == 2) {
                player.setFrameType(10);
                player.setLane(51);
              } else if ((leftPower == 3) && 
                (!projectileFlying)) {
                player.setFrameType(11);
                player.setLane(70);
              }
              
            }
            else if (motion == 7)
            {
              // This mirrors the motion 6 branch for rightPower, with frame types 7, 9 and 12 and
              // lanes 60, 50 and 71.
              if (rightPower == 1) {
                player.setFrameType(7);
                player.setLane(60);
                offsetX = 0.0D;
                paused = false;
              } else if (rightPower == 2) {
                player.setFrameType(9);
                player.setLane(50);
              } else if ((rightPower == 3) && 
                (!projectileFlying)) {
                player.setFrameType(12);
                player.setLane(71);
              }
            }
            
          }
        }
        // This also runs when the gesture changed nothing, such as motion 3, so touchState then
        // copies the player's existing positive lane.
        if ((player.getLane() > 0) && (!drew)) {
          touchState = player.getLane();
        }
      }
      invalidate();
    }
    
    return true;
  }
  
  /**
   * Recomputes every layout value each time the surface changes size. The ratio of the surface
   * width to the design width becomes offsetX and offsetY; for example, a width of 1600 against a
   * design width of 800 gives 2.
   */
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    System.out.println("Surface changed");
    
    screenWidth = getResources().getDisplayMetrics().widthPixels;
    
    GameState.getInstance().offsetX = ((double)width / GameConstants.screenWidth);
    GameState.getInstance().offsetY = GameState.getInstance().offsetX;
    GameState.getInstance().scale = 1.0D;
    
    // stage is the height left after sevenUnits is scaled by offsetX, and bottomY below adds that
    // board height back.
    GameState.getInstance().stage = (height - (int)(GameState.getInstance().offsetX * GameConstants.sevenUnits));
    
    boundLeft = ((float)((GameConstants.tileSize - 1.2D) * GameConstants.tileScale * GameState.getInstance().scale * GameState.getInstance().offsetX));
    float spawnPoint = (float)(2.0F * GameConstants.tileScale * GameState.getInstance().scale * GameState.getInstance().offsetX);
    float hitLimit = (float)(4.0F * GameConstants.tileScale * GameState.getInstance().scale * GameState.getInstance().offsetX);
    float startPoint = (float)((GameConstants.tileSize - 3.2D) * GameConstants.tileScale * GameState.getInstance().scale * GameState.getInstance().offsetX);
    
    // Each bound here is a number of tiles times tileScale, the global scale and offsetX, so the
    // positions scale with the surface width.
    gap = ((float)(0.5D * GameConstants.tileSize * GameConstants.tileScale * GameState.getInstance().scale * GameState.getInstance().offsetX));
    bottomY = ((float)(GameState.getInstance().stage + GameState.getInstance().offsetY * GameConstants.sevenUnits - 
      2.0F * GameConstants.tileScale * GameState.getInstance().offsetX));
    
    stepY = bottomY;
    
    spawnX = spawnPoint;
    startX = 0.0F;
    rightX = boundLeft;
    originX = 0.0F;
    
    midY = ((float)(bottomY / 2.0D));
    originY = originX;
    limitY = bottomY;
    
    leftLimit = startPoint;
    bottomLimit = bottomY;
    labelY = ((float)(originX + (boundLeft - originX) / 2.0D - GameConstants.tileScale * GameState.getInstance().scale * GameState.getInstance().offsetX));
    // hitRadius covers half the tile count plus two tiles, and blockSize covers 0.51 of the tile
    // count minus one tile.
    hitRadius = 
      ((int)(GameConstants.tileScale * 
      (0.5D * GameConstants.tileSize + 2.0D) * GameState.getInstance().scale * GameState.getInstance().offsetX));
    
    swipeDistance = ((int)(0.6D * GameConstants.tileScale * GameState.getInstance().scale * GameState.getInstance().offsetY));
    
    blockSize = 
      ((int)(GameConstants.tileScale * 
      (0.51D * GameConstants.tileSize - 1.0D) * GameState.getInstance().scale * GameState.getInstance().offsetX));
    
    minDistance = swipeDistance;
    
    // spawnX and boundLeft are each passed twice; the classifier is rebuilt with fresh bounds on
    // every size change.
    touchDetector = new TouchClassifier((int)originY, (int)spawnX, (int)spawnX, 
      (int)hitLimit, (int)boundLeft, (int)startPoint, 
      (int)boundLeft);
  }
  
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    System.out.println("Surfacecreated called");
    // The first call starts the thread; any later call resumes the thread that surfaceDestroyed
    // paused.
    if (firstSurface) {
      System.out.println("Starting new thread (at surfaceCreated)");
      gameThread.setRunning(true);
      gameThread.start();
    } else {
      gameThread.unpause();
      System.out.println("Surfacecreated called: unpausing thread");
    }
    firstSurface = false;
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    System.out.println("Surface destroy called.");
    
    stopThread();
  }
}
