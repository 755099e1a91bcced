/*
 * Runs the game in a thread: run calls initGame to build the level, then each frame locks the
 * surface canvas, advances the simulation with updatePhysics and paints with draw, which also
 * settles projectiles, coins, stacked pieces and the time-out. State is shared through GameView
 * fields; pieces index 0 is the player and each piece carries a lane code. Idle logic or touch
 * input writes a lane, updateEntity turns it into a walk, jump, push, shot, paired fight or death,
 * and updatePhysics returns arrived pieces to input or lane 0. The halted and running flags decide
 * whether run sleeps, steps or returns.
 */
package com.jaldetor.boris;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;
import java.util.Vector;

/**
 * Game loop for rendering and updating the game state.
 */
class RenderThread extends Thread {
	/**
	 * Surface whose canvas run locks each frame; the same object is the monitor held around
	 * updatePhysics and draw.
	 */
	private SurfaceHolder holder;
	/**
	 * While true, run sleeps in 50 ms steps instead of stepping a frame; it starts true and start
	 * clears it. Volatile so a write from another thread reaches the loop.
	 */
	private volatile boolean halted=true;
	
	/**
	 * Condition of run's outer loop and of its sleep loop; false makes run return.
	 */
	public volatile boolean running;
	final GameView gameView;
	/**
	 * Set by pauseThread and consumed by the next updatePhysics, which then counts zero elapsed
	 * time so the paused span is not taken from timeLeft.
	 */
	private boolean resumed;

	/**
	 * Created at the top of run, before initGame sets its colour; draw uses it for the score and
	 * time text.
	 */
	private Paint paint;
	/**
	 * Wall-clock milliseconds of the previous updatePhysics call.
	 */
	private long lastTime=0;
	/**
	 * Seconds since the last tick. initGame sets it to 999999 so the first update already passes
	 * GameConstants.pixelScale, and every pairing resets it to 0 so the pair waits a full interval
	 * before it resolves.
	 */
	double accumulator=0;
	/**
	 * Set once per interval by updatePhysics and consumed by a piece in lane 7 or 8, which then
	 * calls resolveCollision.
	 */
	private boolean tickReady;
	/**
	 * Length of the last frame in seconds, fed to the pulse and to every sprite's draw.
	 */
	private double deltaTime;
	/**
	 * Reseeded with a fixed value in initGame, so the same difficulty generates the same
	 * backgrounds on every run.
	 */
	Random random ;
    /**
     * Pattern "000" pads to at least three digits: 7 shows as "007", while 1234 stays "1234".
     */
    NumberFormat numberFormat;

	/**
	 * Only stores the view and holder and clears view.running; the level itself is built later by
	 * run, on this thread.
	 */
	public RenderThread(final GameView view, final SurfaceHolder holder) {
		gameView = view;
		view.running = false;
		this.holder = holder;
		
	}

	/**
	 * Uniform pick by index, so repeated entries weigh more: in generateLevel's five-entry list,
	 * 141 appears twice and is picked with chance 2/5. An empty vector makes nextInt throw
	 * IllegalArgumentException.
	 */
	private int randomElement(final Vector<Integer> v){
		final int r=random.nextInt(v.size());
		final int x=v.elementAt(r).intValue();
		return x;
	}
	
	
	/**
	 * Adds five particles at (x, y): type 1 uses glassSprite, 2 bloodSprite and any other value
	 * stoneSprite. updatePhysics keeps only the newest 20 particles.
	 */
	private void spawnParticles(final double x,final double y,final int type){	
		final Vector<Integer> img=new Vector<Integer>();
		int sub=GameConstants.stoneSprite;
		if(type==1){
			sub=GameConstants.glassSprite;
		}else if(type==2){
			sub=GameConstants.bloodSprite;
		}
		img.addElement(new Integer(sub));
		
		// The five particles share the one-entry image list built above.
		final Enemy e1=new Enemy(0,img,null,null,null,null,null,null,null,null,null,null,null,1,1,0.2,(int)((GameConstants.sevenUnits+10)*GameState.getInstance().scale),true,0,12);
		final Enemy e2=new Enemy(0,img,null,null,null,null,null,null,null,null,null,null,null,1,1,0.2,(int)((GameConstants.sevenUnits+10)*GameState.getInstance().scale),true,0,12);
		final Enemy e3=new Enemy(0,img,null,null,null,null,null,null,null,null,null,null,null,1,1,0.2,(int)((GameConstants.sevenUnits+10)*GameState.getInstance().scale),true,0,12);
		final Enemy e4=new Enemy(0,img,null,null,null,null,null,null,null,null,null,null,null,1,1,0.2,(int)((GameConstants.sevenUnits+10)*GameState.getInstance().scale),true,0,12);
		final Enemy e5=new Enemy(0,img,null,null,null,null,null,null,null,null,null,null,null,1,1,0.2,(int)((GameConstants.sevenUnits+10)*GameState.getInstance().scale),true,0,12);
		// Each particle draws its own first launch argument, from 0.0 to 2.9 in steps of 0.1; all
		// start one scaled tile above y.
		e1.launch(random.nextInt(30)/10.0,0.5,0.02,x,y-GameConstants.tileScale*GameState.getInstance().scale);
		e2.launch(random.nextInt(30)/10.0,0.5,0.02,x,y-GameConstants.tileScale*GameState.getInstance().scale);
		e3.launch(random.nextInt(30)/10.0,0.5,0.02,x,y-GameConstants.tileScale*GameState.getInstance().scale);
		e4.launch(random.nextInt(30)/10.0,0.5,0.02,x,y-GameConstants.tileScale*GameState.getInstance().scale);
		e5.launch(random.nextInt(30)/10.0,0.5,0.02,x,y-GameConstants.tileScale*GameState.getInstance().scale);
		
		gameView.particles.add(e1);
		gameView.particles.add(e2);
		gameView.particles.add(e3);
		gameView.particles.add(e4);
		gameView.particles.add(e5);
	}



    /**
     * Fires one two-frame bullet from (x, y) toward the point four columns right or left at the
     * same y. draw removes it when it arrives or overlaps a piece, and removeMatch removes it when
     * it comes near a piece during updatePhysics.
     */
    private void spawnProjectile(final double x, final double y, final boolean right){
    	// projectileFlying is cleared on hit or arrival, and while it is set, power 3 is not
    	// offered.
    	gameView.projectileFlying=true;
		final Vector<Bitmap> img=new Vector<Bitmap>();
		final Vector<Integer> img2=new Vector<Integer>();
		img.add(SpriteCache.getInstance().bitmaps[GameConstants.bulletSprite1]);
		img2.addElement(new Integer(GameConstants.bulletSprite1));
		img.add(SpriteCache.getInstance().bitmaps[GameConstants.bulletSprite2]);
		img2.addElement(new Integer(GameConstants.bulletSprite2));
		
		final Enemy e=new Enemy(666,img2,null,null,null,null,null,null,null,null,null,null,null,1,5,0,(int)(GameConstants.sevenUnits*GameState.getInstance().scale),false,0,12);
		e.extraOffsetY=-(int)(GameConstants.tileScale*0.8*GameState.getInstance().scale*GameState.getInstance().offsetY);
		e.speed=(float)(GameConstants.walkSpeed*2);
		e.setX(x);
		e.setOffsetX((int)(GameView.toPixelX(1)*0.5));
		e.setY(y);
		e.setReward(0);
		if(right){
			e.moveTo(x+GameView.toPixelX(4), y,-1,-1);
		}else{
			e.moveTo(x-GameView.toPixelX(4), y,-1,-1);
		}
		// Added to projectiles, which draw advances and checks every frame.
		gameView.projectiles.add(e);
	}
    
    /**
     * Sets leftPower and rightPower for the player standing at column position, row currentRow: 3
     * when no projectile is in flight, otherwise 0, then replaced by 2 for a pushable neighbour
     * with room behind it or 1 for a breakable one. draw picks the button overlay from these
     * values.
     */
    private void updateNeighbours(final int position, final int currentRow) {
		gameView.leftPower=0;
		gameView.rightPower=0;

		if(!gameView.projectileFlying){
			gameView.leftPower=3;
			gameView.rightPower=3;	
		}
		
		// topPiece returns the highest object in column position+1, or null for an empty column,
		// which leaves the side's value as set above.
		Sprite nb=gameView.topPiece(position+1,-1,ActorType.object);
		if(nb!=null){
			final int y=GameView.toRow(nb.getY());
			if(y==currentRow){
				// 2 when the neighbour is a pushable at the player's row and the column beyond is
				// lower or empty, leaving room to push it.
				if(nb.isPushable()) {
					// Example: player and pushable both at row 4; the top of column position+2 at
					// row 3, or no piece there, gives 2, while one at row 4 or higher leaves the
					// earlier value.
					final Sprite next=gameView.topPiece(position+2,-1,ActorType.object);
					
					if(next!=null){
						if(GameView.toRow(next.getY())<y){
							gameView.rightPower=2;
						}
						
					}else{
						gameView.rightPower=2;
					}
				}
				if(nb.isBreakable()){
					// A breakable gives 1 but never lowers a 2.
					if(gameView.rightPower!=2)gameView.rightPower=1;
				}
			}else if(y>currentRow){
				// The neighbour column rises above the player's row, so the piece at that row in
				// it is the one beside the player; columns is indexed by column, then row, and
				// elementAt throws if that column holds fewer entries.
				nb=(Sprite)(((Vector<Object>)gameView.columns.elementAt(position+1)).elementAt(currentRow));
				if(nb.isBreakable()){
					gameView.rightPower=1;
				}
			}
		}

		// Same checks toward the left, using columns position-1 and position-2.
		nb=gameView.topPiece(position-1,-1,ActorType.object);
		if(nb!=null){
			final int y=GameView.toRow(nb.getY());

			if(y==currentRow){
				if(nb.isPushable()){
					final Sprite next=gameView.topPiece(position-2,-1,ActorType.object);
					if(next!=null){
						if(GameView.toRow(next.getY())<y){
							gameView.leftPower=2;
						}
					}else{
						gameView.leftPower=2;
					}
				}
				if(nb.isBreakable()){
					if(gameView.leftPower!=2)gameView.leftPower=1;
				}
			}else if(y>currentRow){
				nb=(Sprite)(((Vector<Object>)gameView.columns.elementAt(position-1)).elementAt(currentRow));
				if(nb.isBreakable()){
					gameView.leftPower=1;
				}
			}
		}
    	
    }
    
    /**
     * Adds a scenery decoration of entityType at column. source 0 is the background pass of
     * generateLevel, drawn at row 4 with bonus 2; source 1 is the row pass of generateRow, drawn
     * with bonus 1 and a row, scale and offsets chosen by type; other sources add nothing. bonus
     * sets the parallax rate used by draw.
     */
    private void spawnEntity(final int entityType, final int column, final boolean special, final int source){
    	if(source==0){
    		gameView.scenery.addElement(createEntity(entityType,column,4,2,1,special,4.0/GameConstants.tileSize,-1));
    	}else if(source==1){
			if(GameConstants.isPole(entityType)){
				gameView.scenery.addElement(createEntity(entityType,column,4,1,9,special,0.5/GameConstants.tileSize,-1));
			}else if(entityType==GameConstants.typeS||entityType==GameConstants.typeT){
				gameView.scenery.addElement(createEntity(entityType,column,3,1,2,special,1.0/GameConstants.tileSize,-1));
			}else if(entityType==GameConstants.typeO||entityType==GameConstants.typeBh||entityType==GameConstants.typeBi){
				gameView.scenery.addElement(createEntity(entityType,column,3,1,1,special,2.0/GameConstants.tileSize,-1));
			}else if(entityType==GameConstants.typeBV||entityType==GameConstants.typeP||entityType==GameConstants.typeQ){
				// A positive last argument sets the lift in createEntity directly, 0.1 and 2 tiles
				// here, while -1 elsewhere falls back to 0.7.
				gameView.scenery.addElement(createEntity(entityType,column,3,1,0.142,special,16.5/GameConstants.tileSize,0.1));
			}else if(entityType==GameConstants.typeAO){
				gameView.scenery.addElement(createEntity(entityType,column,2,1,0.0237,special,16.5/GameConstants.tileSize,2));
			}else {
				gameView.scenery.addElement(createEntity(entityType,column,1,1,1,special,0.1,-1));
			}
    	}
    }

	/**
	 * Picks a lane for an idle piece s from neighbour column heights, first in its remembered
	 * direction, then the other. With priority 3 the right column is tested first (walk lane 3,
	 * jump lane 10), then the left (walk lane 4, jump lane 20); any other priority reverses the
	 * order. A column at the same row gives a walk; with jump set, a lower column also does; with
	 * fall set, a column one row higher gives the jump lane. If nothing fits, the lane is left
	 * unchanged.
	 */
	private void chooseMove(final Sprite s,final boolean fall, final boolean smash, final boolean jump){

		final Sprite pl=(Sprite)gameView.pieces.elementAt(0);
		final int px=GameView.toColumn(pl.getX());
		final int x=GameView.toColumn(s.getX());
		final int y=GameView.toRow(s.getY());
		final int py=GameView.toRow(pl.getY());
		int l=3;
		int r=4;
		int jumpResult=10;
		int fallResult=20;
		int movePriority=51;
		int c=-1;
		if(((AnimatedSprite)s).priority==3){
			l=4;
			r=3;
			jumpResult=20;
			fallResult=10;
			movePriority=50;
			c=1;
		}

		double sx=GameView.toPixelX(x+c*1);
		int top=GameView.toRow(gameView.findPieceBefore(sx, -1, ActorType.ai));
		
		
		// Storing the chosen walk lane in priority makes the next call try the same direction
		// first. Example: at row 3 with priority 3 and the right column topped at row 3, the lane
		// becomes 3; topped at row 4 with fall set, it becomes 10.
		if(top==y||(top<y && jump)){
				s.setLane(r);
				((AnimatedSprite)s).priority=r;
		}else if(fall &&top==y+1){
			s.setLane(fallResult);
		} else if(smash && top>y) {//check for a pushable
			// Runs only when the first column is higher and smash is set, and sets the push lane
			// held in movePriority when column x+1 holds a pushable at this row.
			final Sprite nb=gameView.topPiece(x+1,-1,ActorType.object);
			if(nb!=null){
				final int by=GameView.toRow(nb.getY());
				if(by==y&&nb.isPushable()){
					s.setLane(movePriority);
				}	
			}
		}else{		
				// Tried only when none of the three tests above applied; a smash branch that finds
				// no pushable does not continue here.
				sx=GameView.toPixelX(x-c*1);
				top=GameView.toRow(gameView.findPieceBefore(sx, -1, ActorType.ai));
				if(top==y||(top<y && jump)){
					s.setLane(l);	
					((AnimatedSprite)s).priority=l;
				}else if(fall &&top==y+1){
					s.setLane(jumpResult);
				}
		}

	}

	/**
	 * Removes the first projectile near piece and clears projectileFlying; returns whether one was
	 * found.
	 */
	private boolean removeMatch(final Sprite piece){
		// Scans in list order and stops at the first projectile near piece, so each call removes
		// at most one projectile.
		for(int i=0;i<gameView.projectiles.size();i++){
			final Sprite e=(Sprite)gameView.projectiles.get(i);
			if(isNear(e, piece)){
				gameView.projectileFlying=false;
				gameView.projectiles.removeElementAt(i);
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * True when both sprites are on the same row and their x values are no more than toPixelX(1)
	 * apart; with toPixelX(1) at 40, x values 100 and 139 match while 100 and 141 do not.
	 */
	private boolean isNear(final Sprite sprite1, final Sprite sprite2){
		final int y2=GameView.toRow(sprite2.getY());
		final int y1=GameView.toRow(sprite1.getY());
		if(Math.abs((float)(sprite1.getX()-sprite2.getX()))<=(float)GameView.toPixelX(1)&&y2==y1)return true;
		
		return false;
	}
	
	/**
	 * Spawns one coin per started 50 of rewardValue, as i runs 0, 50, 100 while below it: 120
	 * gives 3 coins, 50 gives 1 and 0 gives none. Each coin carries the full rewardValue and draw
	 * adds that to score on arrival, so 120 adds 360 in all.
	 */
	private void spawnCoins(final double x,final double y,final int rewardValue){
		final Vector<Bitmap> img=new Vector<Bitmap>();
		final Vector<Integer> img2=new Vector<Integer>();
		int nth=0;
		for(int i=0;i<rewardValue;i+=50){
			nth++;
			img.add(SpriteCache.getInstance().bitmaps[GameConstants.coinSprite1]);
			img2.addElement(new Integer(GameConstants.coinSprite1));
			img.add(SpriteCache.getInstance().bitmaps[GameConstants.coinSprite2]);
			img2.addElement(new Integer(GameConstants.coinSprite2));
			
			final Enemy e=new Enemy(0,img2,null,null,null,null,null,null,null,null,null,null,null,1,5,0,(int)(GameConstants.sevenUnits*GameState.getInstance().scale),false,0,12);
			e.speed=(float)(GameConstants.walkSpeed*2.5);
			// Each coin starts 10 scaled units further along both axes than the one before.
			e.setX(x+nth*GameState.getInstance().scale*10);
			e.setY(y+nth*GameState.getInstance().scale*10);
			e.setReward(rewardValue);
			// The target is the world x lying six columns in from the view's left edge at spawn
			// time, at y 0; later camera moves do not shift it.
			e.moveTo(-GameState.getInstance().cameraX+GameView.toPixelX(6), 0, -1, -1);
			gameView.coins.add(e);
		}
		
	}

	/**
	 * Lays a fixed, non-random row of scenery for rangeType: v is walked in order, one entry per
	 * placement, starting at column c and stepping offset columns until the column reaches
	 * viewHeight-1 or v runs out. Example for rangeType 11: columns 6, 23, 40, 57, 74 and 91 get
	 * the six listed types, as far as viewHeight allows.
	 */
	private void generateRow(final int rangeType){
		int c=5;

		final Vector<Integer> v=new Vector<Integer>();
		int offset=3;
		// Types 3 and 13 share one pattern, starting at column 20 with the default step of 3.
		if(rangeType==3||rangeType==13){
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeBh));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeBh));
			c=20;
		}else if(rangeType==5){
			// rangeType 5 keeps the defaults: start at column 5, step 3.
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeO));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
			v.add(Integer.valueOf(GameConstants.typeBi));
		}else if(rangeType==4){
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeS));
			v.add(Integer.valueOf(GameConstants.typeT));	
			// rangeType 4 places an entry on every second column from column 20.
			offset=2;
			c=20;
		}else if(rangeType==7){
			// A single pole at column 140, placed only if that is below viewHeight-1.
			v.add(Integer.valueOf(GameConstants.poleType));
			offset=7;
			c=7*20;
		}else if(rangeType==11){
			v.add(Integer.valueOf(GameConstants.typeAO));
			v.add(Integer.valueOf(GameConstants.typeQ));
			v.add(Integer.valueOf(GameConstants.typeP));
			v.add(Integer.valueOf(GameConstants.typeP));
			v.add(Integer.valueOf(GameConstants.typeP));
			v.add(Integer.valueOf(GameConstants.typeP));
			offset=17;
			c=6;
		}else if(rangeType==12){
			v.add(Integer.valueOf(GameConstants.typeP));
			v.add(Integer.valueOf(GameConstants.typeP));
			v.add(Integer.valueOf(GameConstants.typeP));
			v.add(Integer.valueOf(GameConstants.typeP));
			v.add(Integer.valueOf(GameConstants.typeP));
			v.add(Integer.valueOf(GameConstants.typeBV));
			offset=17;
			c=0;
		}else {
			// Any other rangeType places up to 50 poles every 7 columns from column 0: 0, 7, and
			// so on up to 343.
			for(int i=0;i<50;i++){
				v.add(Integer.valueOf(GameConstants.poleType));
			}
			offset=7;
			c=0;
		}
		
		int index=0;
		
		// Both limits matter: a long list stops at the view edge and a short list stops early.
		while(c<GameConstants.viewHeight-1&&index<v.size()){
			final int q=((Integer)v.elementAt(index)).intValue();		
			spawnEntity(q,c,false,1);
			c+=offset;
			index++;	
		}
	}
	
	/**
	 * Sets lane 6 so the next updateEntity pass removes the piece with blood particles and coins;
	 * stone particles appear right away.
	 */
	private void killEntity(final Sprite e){
		e.setLane(6);
		spawnParticles(e.getX(),e.getY(),0);
	}
	
	/**
	 * Settles a pair formed by trySwap or tryMerge; updateEntity passes the pair member it reaches
	 * first as piece and its target as obstacle. The first matching branch wins: dogId beats any
	 * of the three enemy ids, whose loser becomes coins; an enemy meeting playerType removes the
	 * player, drops its coins and ends the game at its column; strongEnemyId removes weak or
	 * medium; any other pair removes piece. The survivor goes back to lane 0.
	 */
	private void resolveCollision(final Sprite piece,final Sprite obstacle){
		if((piece.getId()==GameConstants.weakEnemyId || piece.getId()==GameConstants.mediumEnemyId||piece.getId()==GameConstants.strongEnemyId)&&obstacle.getId()==GameConstants.dogId){
			gameView.pieces.remove(piece);
			spawnCoins(piece.getX(),piece.getY(),piece.getReward());
			obstacle.setLane(0);
		}else if(piece.getId()==GameConstants.dogId&&(obstacle.getId()==GameConstants.weakEnemyId|| obstacle.getId()==GameConstants.mediumEnemyId||obstacle.getId()==GameConstants.strongEnemyId)){
			gameView.pieces.remove(obstacle);
			spawnCoins(obstacle.getX(),obstacle.getY(),obstacle.getReward());
			piece.setLane(0);
		}else if((piece.getId()==GameConstants.weakEnemyId|| piece.getId()==GameConstants.mediumEnemyId||piece.getId()==GameConstants.strongEnemyId)&&obstacle.getId()==GameConstants.playerType){
			gameView.pieces.remove(obstacle);
			spawnCoins(obstacle.getX(),obstacle.getY(),obstacle.getReward());
			piece.setLane(0);
			System.out.println("DoLose002");
			gameView.endGame(GameView.toColumn(obstacle.getX()));
		}else if(piece.getId()==GameConstants.playerType&&(obstacle.getId()==GameConstants.weakEnemyId|| obstacle.getId()==GameConstants.mediumEnemyId||obstacle.getId()==GameConstants.strongEnemyId)){
			gameView.pieces.remove(piece);
			spawnCoins(piece.getX(),piece.getY(),piece.getReward());
			obstacle.setLane(0);
			System.out.println("DoLose001");
			gameView.endGame(GameView.toColumn(piece.getX()));
		}else if(piece.getId()==GameConstants.strongEnemyId&&(obstacle.getId()==GameConstants.weakEnemyId||obstacle.getId()==GameConstants.mediumEnemyId)){
			gameView.pieces.remove(obstacle);
			if(piece!=null)piece.setLane(0);
		}else if(obstacle.getId()==GameConstants.strongEnemyId&&(piece.getId()==GameConstants.weakEnemyId||piece.getId()==GameConstants.mediumEnemyId)){
			gameView.pieces.remove(piece);
			if(obstacle!=null)obstacle.setLane(0);
		}else{
			gameView.pieces.remove(piece);
			if(obstacle!=null)obstacle.setLane(0);
		}
		// Clearing both targets ends the pairing; lane 6 handling in updateEntity reads getTarget
		// to decide whether a partner needs releasing.
		piece.setTarget(null);
		obstacle.setTarget(null);	
	}
	

	/**
	 * Places background scenery across the level from the fixed-seed random. Discarding currentId
	 * values first gives each difficulty its own repeatable sequence, e.g. difficulty 3 skips
	 * three ints. containsCC picks the sprite list, and placements step 5 columns until
	 * viewHeight-1.
	 */
	private void generateLevel(final int currentId){
		final Vector<Integer> sprites = new Vector<Integer>();
		for(int i =0; i < currentId;i++){
			random.nextInt();
		}
		int c=0;
		
		if(GameConstants.containsCC(currentId)) {
			sprites.add(Integer.valueOf(145));
			sprites.add(Integer.valueOf(146));
			sprites.add(Integer.valueOf(147));
			sprites.add(Integer.valueOf(148));
		} else {
			sprites.add(Integer.valueOf(141));
			sprites.add(Integer.valueOf(141));
			sprites.add(Integer.valueOf(142));
			sprites.add(Integer.valueOf(143));
			sprites.add(Integer.valueOf(144));
		}
		// Example: with c at 0, a pick of 141 places 141 at column 0 and 138 mirrored at column 4,
		// leaving c at 9; a pick of 143 places it at 0 and leaves c at 5.
		while(c<GameConstants.viewHeight-1){
			int sp=randomElement(sprites);
			if(sp==140||sp==141||sp==142){
				// paired sprite: the second half is placed mirrored four columns further
				spawnEntity(sp,c,false,0);
				c+=4;
				sp-=3;
				spawnEntity(sp,c,true,0);
			}else{
				spawnEntity(sp,c,false,0);
			}
			
			c+=5;
		}
	}
	
	/**
	 * isDecoration types become decorations in scenery. Others become grid pieces, and the listed
	 * types also get a random decoration one row above.
	 */
	private void spawnObstacle(final int entityType, final int column, final int row){
		if(GameConstants.isDecoration(entityType)){
			gameView.scenery.addElement(createEntity(entityType,column,row,0,1,true,1.0/GameConstants.tileSize,-1));
		}else{
			// createSprite takes the type first and the column second; the piece starts at y 0 and
			// placePiece then puts it into that column.
			final Sprite s=createSprite(entityType,column,0);		
			gameView.placePiece(s, column);
			if(entityType==GameConstants.typeF||entityType==GameConstants.typeH||entityType==GameConstants.typeB||entityType==GameConstants.typeC||entityType==GameConstants.typeV||entityType==GameConstants.typeW||entityType==GameConstants.typeX||entityType==GameConstants.typeY||entityType==GameConstants.typeZ){	
				int rn=pickRandomSprite();
				gameView.scenery.addElement(createEntity(rn,column,row+1,0,1,true,1.0/GameConstants.tileSize,-1));
			}
		}
	}


	/**
	 * Turns a piece toward the player when both are on the same row and no more than five columns
	 * apart: lane 3 if the player is at or right of it, else lane 4. Returns true when a lane was
	 * set. Example: player at column 10 and piece at 6 gives lane 3; a piece at 16 is too far and
	 * gets false.
	 */
	private boolean alignWithPlayer(final Sprite sprite){
		final Sprite pl=(Sprite)gameView.pieces.elementAt(0);
		final int px=GameView.toColumn(pl.getX());
		final int x=GameView.toColumn(sprite.getX());
		final int y=GameView.toRow(sprite.getY());
		final int py=GameView.toRow(pl.getY());
		if(Math.abs(px-x)<=5&&y==GameView.toRow(pl.getY())){
			if(pl.getX()>=sprite.getX()){		
				sprite.setLane(3);
				return true;
			}else{
				sprite.setLane(4);
				return true;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Uniform pick among six decoration types; each call advances the shared random.
	 */
	private int pickRandomSprite() {
		final Vector<Integer> randomList=new Vector<Integer>();
		randomList.add(Integer.valueOf(GameConstants.typeAZ));
		randomList.add(Integer.valueOf(GameConstants.typeBQ));
		randomList.add(Integer.valueOf(GameConstants.typeBR));
		randomList.add(Integer.valueOf(GameConstants.typeBS));
		randomList.add(Integer.valueOf(GameConstants.typeBT));
		randomList.add(Integer.valueOf(GameConstants.typeBU));
		return randomElement(randomList);	
	}


	/**
	 * Builds the level for difficulty: background first, then the fixed row, then LevelLayout,
	 * whose edge becomes goalColumn. generateLevel makes the first draws from the freshly seeded
	 * random, so adding draws before it changes every background.
	 */
	private void loadLevel(final int difficulty) {
		generateLevel(difficulty);
		generateRow(difficulty);
		final LevelLayout layout = new LevelLayout(difficulty, this);
		gameView.goalColumn=layout.edge;
	}

	/**
	 * Pairs sprite with a piece in the next column right or else left, when that piece is on the
	 * same row, near, unpaired, of a different id and not blockType. Both are linked through
	 * setTarget, get lanes 7 and 8, are placed on neighbouring column positions and stop moving;
	 * accumulator and tickReady are reset so resolveCollision runs only after a full interval.
	 * Returns true on a pairing.
	 */
	private boolean trySwap(final Sprite sprite){
		final Sprite pl=(Sprite)gameView.pieces.elementAt(0);
		final int px=GameView.toColumn(pl.getX());
		final int x=GameView.toColumn(sprite.getX());
		final int y=GameView.toRow(sprite.getY());
		final int py=GameView.toRow(pl.getY());
		final int ixr=gameView.findCollision(x+1,GameView.toRow(sprite.getY()), false,sprite.getFrame(),-1);
		final int ixl=gameView.findCollision(x-1,GameView.toRow(sprite.getY()), false,sprite.getFrame(),-1);
		if(ixr>-1){
			final Sprite t=(Sprite)gameView.pieces.elementAt(ixr);
			final int h=GameView.toRow(t.getY());
			// Unlike tryMerge, the left side is still tried when a piece on the right exists but
			// fails these tests.
			if(h==y&&t.getTarget()==null&&t.getId()!=sprite.getId()&&t.getId()!=GameConstants.blockType&&isNear(t,sprite)) {
				accumulator=0;		
				tickReady=false;		
				t.setLane(8);	
				t.setFrameType(8);
				sprite.setLane(7);
				sprite.setFrameType(7);		
				// Index 0 is the player, which gets frame type 6 instead of 8.
				if(ixr==0){
					t.setFrameType(6);
				}	
				sprite.setTarget(t);			
				t.setTarget(sprite);
				spawnParticles(sprite.getX(),sprite.getY(),0);
				sprite.setX(GameView.toPixelX(x));
				t.setX(GameView.toPixelX(x+1));
				sprite.setY(GameView.toPixelY(h));
				t.setY(GameView.toPixelY(h));	
				sprite.resetPosition();
				t.resetPosition();
				return true;	
			}	
		}
		
		if(ixl>-1){
			final Sprite t=(Sprite)gameView.pieces.elementAt(ixl);
			final int h=GameView.toRow(t.getY());
			if(h==y&&t.getTarget()==null&&t.getId()!=sprite.getId()&&t.getId()!=GameConstants.blockType&&isNear(t,sprite)) {
				accumulator=0;		
				tickReady=false;		
				t.setLane(7);	
				t.setFrameType(7);
				sprite.setLane(8);
				sprite.setFrameType(8);		
				if(ixl==0){
					t.setFrameType(6);
				}		
				sprite.setTarget(t);			
				t.setTarget(sprite);
				spawnParticles(sprite.getX(),sprite.getY(),0);
				sprite.setX(GameView.toPixelX(x));
				t.setX(GameView.toPixelX(x-1));
				sprite.setY(GameView.toPixelY(h));
				t.setY(GameView.toPixelY(h));		
				sprite.resetPosition();
				t.resetPosition();
				return true;	
			}	
		}
		return false;	
	}
		
	/**
	 * Resets every per-run GameView field, loads bitmaps, builds the empty grid and generates the
	 * level. It runs from run on this thread before the loop and needs paint to exist already.
	 */
	private void initGame(){
		System.out.println("Prepare start data");
		gameView.bitmapLoads=0;
		gameView.finished=false;
		gameView.baseScale=1;
		// The fixed seed makes level generation repeatable.
		random=new Random(4564336L);
		gameView.leftPower=0;
		gameView.rightPower=0;
		// Same starting powers as updateNeighbours: 3 on both sides unless a projectile is in
		// flight.
		if(!gameView.projectileFlying){
			gameView.leftPower=3;
			gameView.rightPower=3;	
		}
		gameView.reachedGoal=false;
		gameView.enemiesBeaten=false;
		gameView.allBroken=false;
		gameView.label="You lost!";
		paint.setARGB(255,100,0,100);
		// Large enough that the first updatePhysics sets tickReady at once.
		accumulator=999999;
		// Starting this large makes the first updatePhysics set paused, unless damping is larger
		// still; lanes 60 and 61 act only while paused is set.
		gameView.offsetX=99999;
		gameView.score=0; 
		gameView.coinsCollected=0;
		gameView.pulseDirection=1; 
		gameView.ticks=0; 
                          
		numberFormat = new DecimalFormat("000");
		// HUD images go into SpriteCache fields that draw reads every frame; three are mirrored
		// after loading.
		SpriteCache.getInstance().bitmapB=gameView.loadScaledBitmap(R.drawable.button_r,0.12,1);
		SpriteCache.getInstance().bitmapC=gameView.loadScaledBitmap(R.drawable.button_a,0.12,1);
		SpriteCache.getInstance().bitmapF=gameView.loadScaledBitmap(R.drawable.button_b,0.12,1);
		SpriteCache.getInstance().bitmapH=gameView.loadScaledBitmap(R.drawable.button_bm,0.12,1);		
		SpriteCache.getInstance().bitmapD=gameView.loadScaledBitmap(R.drawable.button_l,0.12,1);
		SpriteCache.getInstance().bitmapE=gameView.mirror(gameView.loadScaledBitmap(R.drawable.button_a,0.12,1));
		SpriteCache.getInstance().bitmapG=gameView.mirror(gameView.loadScaledBitmap(R.drawable.breakarrow,0.12,1));
		SpriteCache.getInstance().bitmapI=gameView.mirror(gameView.loadScaledBitmap(R.drawable.arrowpush,0.12,1));
		SpriteCache.getInstance().bitmapJ=gameView.loadScaledBitmap(R.drawable.time,0.24,0.25);	

		SpriteCache.getInstance().bitmapA=gameView.loadScaledBitmap(R.drawable.staticbackground,1,0.625);
		SpriteCache.getInstance().bitmaps[GameConstants.stoneSprite]=gameView.loadScaledBitmap(R.drawable.stone_low,0.025,1);
		SpriteCache.getInstance().bitmaps[GameConstants.glassSprite]=gameView.loadScaledBitmap(R.drawable.glass_low,0.015,1);		
		SpriteCache.getInstance().bitmaps[GameConstants.bloodSprite]=gameView.loadScaledBitmap(R.drawable.blood_low,0.01,1);
		SpriteCache.getInstance().bitmaps[GameConstants.coinSprite1]=gameView.loadScaledBitmap(R.drawable.coin01,0.05,1);
		SpriteCache.getInstance().bitmaps[GameConstants.coinSprite2]=gameView.loadScaledBitmap(R.drawable.coin02,0.05,1);
		SpriteCache.getInstance().bitmaps[GameConstants.bulletSprite1]=gameView.loadScaledBitmap(R.drawable.bullet1,0.05,1);
		SpriteCache.getInstance().bitmaps[GameConstants.bulletSprite2]=gameView.loadScaledBitmap(R.drawable.bullet2,0.05,1);
		
		// The countdown restarts from timeLimit; updatePhysics subtracts elapsed seconds.
		gameView.timeLeft=gameView.timeLimit;
		gameView.pieceStack=new Vector<Object>();
		gameView.pieces=new Vector<Object>();
		gameView.columns = new Vector<Object>();
		// One empty vector per column, viewHeight of them; columns is indexed by column, then row.
		for(int i = 0; i <GameConstants.viewHeight; i++){
			gameView.columns.add(new Vector<Object>());
		}
		// scenery is filled during level generation, so it is created before loadLevel. coins,
		// projectiles and particles are replaced afterwards, so anything put into them while loading
		// is dropped.
		gameView.scenery=new Vector<Object>();
		loadLevel(gameView.difficulty);
		gameView.coins=new Vector<Object>();
		gameView.projectiles=new Vector<Object>();	
		gameView.particles=new Vector<Object>();	
		gameView.flingX=-1;	
		gameView.flingY=-1;
		deltaTime=0;
		// Black overlay at full opacity; updatePhysics lowers it by 60 per second, so it clears
		// after about 4.25 seconds.
		gameView.fadeAlpha=255;
		gameView.running=true;
		System.out.println("All start data prepared");
	}
	
	/**
	 * Acts on the lane of the piece at index, where 0 is the player. 70/71 fire, 7/8 resolve a
	 * pair, 6 dies, 50/51 push, 60/61 race, 10/20 jump and 3/4 walk. Moves end in lane -1
	 * or -2, which updatePhysics waits on.
	 */
	private void updateEntity(final int index){
		// Row and column are read once at entry, and every lane handler below computes its targets
		// from these cell values.
		final Sprite sprite=(Sprite)gameView.pieces.elementAt(index);
		final int y=GameView.toRow(sprite.getY());
		final int x=GameView.toColumn(sprite.getX());
		// In racing, other pieces past goalColumn wrap back to x 0.
		if(GameState.getInstance().mode==MovementType.RACING&&index!=0){
			if(x>=gameView.goalColumn){
				sprite.setX(0);
			}
		}
		// Only the player: walking refreshes the button powers when above row 0, and racing runs
		// updateRacer every frame.
		if(index==0){
			if(y>0 && GameState.getInstance().mode == MovementType.WALKING) {
				updateNeighbours(x,y);
			}
			if(GameState.getInstance().mode==MovementType.RACING){
				updateRacer(sprite);
			}
		}
		
		// An idle piece shows frame type 0 unless a projectile is in flight.
		if(sprite.getLane() ==0 && !gameView.projectileFlying){
			sprite.setFrameType(0);
		}
		// Lane 70 passes false and fires left; 71 fires right. The shooter returns to lane 0 at
		// once, and projectileFlying then blocks power 3 until the bullet ends.
		if(sprite.getLane() ==70||sprite.getLane() ==71){
			final boolean flip =sprite.getLane() !=70;
			spawnProjectile(sprite.getX(),sprite.getY(),flip);
			sprite.setLane(0);	
		}else if(sprite.getLane() ==7||sprite.getLane() ==8){
			// Both members of a pair sit in 7 or 8; the first one processed after tickReady
			// consumes it and resolves the pair, which sets the survivor to lane 0.
			if(tickReady){
				tickReady=false;
				accumulator=0;
				resolveCollision(sprite,sprite.getTarget());
			}	
		}else if(sprite.getLane() ==6){
			// Every dying piece leaves blood particles; others also drop coins and release any
			// partner, restarting the tick wait for it.
			spawnParticles(sprite.getX(),sprite.getY(),2);
			if(index!=0){
				spawnCoins(sprite.getX(),sprite.getY(),sprite.getReward());
				if(sprite.getTarget()!=null){
					final Sprite s=(Sprite)sprite.getTarget();
					s.setTarget(null);
					s.setLane(0);	
					sprite.setTarget(null);
					tickReady=false;
					accumulator=0;
				}
				// Guards the removal in case the list has shrunk this frame.
				if(gameView.pieces.size()>index){
					gameView.pieces.remove(index);	
				}
			}else{
				// The player in lane 6 ends the game two columns left of its position.
				gameView.label="You did not survive. You lost!";
				System.out.println("DoLose005");
				gameView.endGame(GameView.toColumn(sprite.getX())-2);
			}	
		}else if(sprite.getLane() ==50||sprite.getLane() ==51){
			// Lane 50 pushes right, 51 left.
			int c=1;
			if(sprite.getLane() ==50)c=1;
			else if(sprite.getLane() ==51)c=-1;
			// tx is two columns away in the push direction, where the pushed piece lands.
			final double tx=GameView.toPixelX(x+c*2);
			Sprite nb=gameView.topPiece(x+c,-1,ActorType.object);
			sprite.setFrameType(1);
			sprite.resetPosition();
			// The pushable is pushed only if it stands at this row and the column two steps away is
			// not higher than this row.
			if(nb!=null&&GameView.toRow(nb.getY())==y&&nb.isPushable()&&GameView.toRow(gameView.findPieceBefore(tx, -1, ActorType.object))<=y){
				// popTop takes the pushable off its column before it is launched, and the pusher
				// steps one column into the freed spot and waits in lane -1. Example: pusher at
				// column 5 row 3 in lane 50, pushable at column 6 row 3 and column 7 surface at
				// row 3: the block goes to column 7 and the pusher to 6.
				gameView.popTop(GameView.toColumn(nb.getX()));
				nb.launch(1.5,2,0.2,nb.getX(),nb.getY());
				nb.moveTo(tx, y,-1,-1);
				sprite.moveTo(sprite.getX()+GameView.toPixelX(c),sprite.getY(),x+c,GameView.toRow(sprite.getY()));
				sprite.setLane(-1);
				if(c==1){
					sprite.setFrameType(9);
				}else{
					sprite.setFrameType(10);
				}
			}else{
				// A failed push idles the piece; in racing it goes to lane 3 so the runner keeps
				// moving right.
				sprite.setLane(0);
				if(GameState.getInstance().mode==MovementType.RACING){
					 sprite.setLane(3);
				}

			}
		}else if(sprite.getLane() ==60||sprite.getLane() ==61){		
			// updatePhysics raises paused once per damping interval, so lanes 60 and 61 run
			// updateRacer at most that often.
			if(gameView.paused){
				gameView.paused=false;
				gameView.offsetX=0;
				updateRacer(sprite);
			}
		}else if(sprite.getLane() ==10||sprite.getLane() ==20 ||sprite.getLane() ==3 ||sprite.getLane() ==4){
			// Jumps: lane 10 goes right and 20 left. tx is the far landing column and tx2 the near
			// one; t1 and t2 are piece collisions there.
			if(sprite.getLane() ==10||sprite.getLane() ==20){
				if(index == 0){
					sprite.setSpeed((int) (GameConstants.jumpSpeed * gameView.baseScale));
				}	
				int c=20;
				if(sprite.getLane() ==10){
					if(GameState.getInstance().mode==MovementType.WALKING||index!=0){
						sprite.setFrameType(4);
					}
					c=1;
				}else {
					if(GameState.getInstance().mode==MovementType.WALKING||index!=0){
						sprite.setFrameType(5);
					}
					c=-1;
				}
				sprite.setState(1);
				final double tx=GameView.toPixelX(x+c*2);
				final double tx2=GameView.toPixelX(x+c*1);
				final int t1=gameView.findCollision(GameView.toColumn(tx), GameView.toRow(gameView.findPieceBefore(tx, -1, ActorType.object)), true,sprite.getFrame(),index);
				final int t2=gameView.findCollision(GameView.toColumn(tx2), GameView.toRow(gameView.findPieceBefore(tx2, -1, ActorType.object)), true,sprite.getFrame(),index);
				// ty is how many rows higher the far column may be: 1 in walking, 2 in racing.
				int ty=1;
				if(GameState.getInstance().mode==MovementType.RACING)ty=2;
				// Walking jumps two columns when the far column is at most one row higher, the
				// near one no higher than this row and nothing collides at the far column; racing
				// ignores collisions. Example: row 3, near top at 3, far top at 4 and no collision
				// give a two-column jump.
				if(GameView.toRow(gameView.findPieceBefore(tx, -1, ActorType.object))<=y+ty&&GameView.toRow(gameView.findPieceBefore(tx2, -1, ActorType.object))<=y&&((t1==-1&&GameState.getInstance().mode==MovementType.WALKING)||GameState.getInstance().mode==MovementType.RACING)){
					if(GameState.getInstance().mode==MovementType.WALKING){
						sprite.moveTo(tx,GameView.toPixelY(GameView.toRow(sprite.getY())+2), GameView.toColumn(tx),GameView.toRow(sprite.getY())+2);
					}else{
						// Racing uses moveWithReturn with a midpoint halfway along x, aiming at
						// the far surface y plus 2.0.
						sprite.moveWithReturn(tx, gameView.findPieceBefore(tx, -1, ActorType.object)+2.0, GameView.toColumn(tx),GameView.toRow(sprite.getY())+2, sprite.getX()+0.5*(tx-sprite.getX()), GameView.toPixelY(GameView.toRow(sprite.getY())+2));
					}
				}else{
					// Fallback short jump: the near column at most one row higher and free of
					// collisions.
					if(GameState.getInstance().mode==MovementType.WALKING&&GameView.toRow(gameView.findPieceBefore(tx2, -1, ActorType.object))<=y+1&&t2==-1){
						sprite.moveTo(tx2,GameView.toPixelY(GameView.toRow(sprite.getY())+2), GameView.toColumn(tx2),GameView.toRow(sprite.getY())+2);	
					}else{
						// A blocked jump in racing ends the game.
						if(GameState.getInstance().mode==MovementType.RACING){
							System.out.println("DoLose006");
							gameView.endGame(10);
						}
						sprite.resetPosition();
					}
					
				}
				// Lane -2 marks a jump in flight; updatePhysics treats it like -1 and settles the
				// piece on the surface after arrival.
				sprite.setLane(-2);	
			}else if(sprite.getLane() ==3 ||sprite.getLane() ==4){
				// Walks: lane 3 goes right and 4 left, one column, at walking speed for the
				// player.
				if(index==0)sprite.setSpeed((int) (GameConstants.walkSpeed * gameView.baseScale));
				int c=20;
				if(sprite.getLane() ==3){
					if(GameState.getInstance().mode==MovementType.WALKING||index!=0){
						sprite.setFrameType(2);
					}
					c=1;
				}else {
					if(GameState.getInstance().mode==MovementType.WALKING||index!=0){
						sprite.setFrameType(3);
					}
					c=-1;
				}

				sprite.setState(1);
				// The target column's surface is looked up with the player filter for index 0 and
				// the ai filter for others.
				final double tx=GameView.toPixelX(x+c*1);
				final int sy=GameView.toRow(sprite.getY());
				double ty;
				if(index==0){
					ty=gameView.findPieceBefore(tx,sy, ActorType.player);
				}else{
					ty=gameView.findPieceBefore(tx,sy, ActorType.ai);
				}
				final int h=GameView.toRow(ty);
				final int t1=gameView.findCollision(GameView.toColumn(tx), h, true,sprite.getFrame(),index);
				// A higher column blocks the walk; in racing the player hitting it loses.
				if(h>y){
					if(GameState.getInstance().mode==MovementType.RACING&&index==0){
						spawnParticles(sprite.getX(),sprite.getY(),0);
						System.out.println("DoLose007");
						gameView.endGame(10);
					}
					if(GameState.getInstance().mode==MovementType.WALKING&&index!=0){
						sprite.setFrameType(1);
					}
					sprite.resetPosition();
				}else{
					// A lower or equal column is entered at its surface height; a collision blocks
					// it in walking, while racing moves anyway.
					if(t1==-1||GameState.getInstance().mode==MovementType.RACING){
						sprite.moveTo(tx, ty,GameView.toColumn(tx),GameView.toRow(ty));
					}else{
						sprite.resetPosition();
						// Outside walking the blocked player throws stone particles at the target;
						// otherwise the piece shows frame type 1.
						if(GameState.getInstance().mode!=MovementType.WALKING&&index==0)spawnParticles(tx,sprite.getY()-(sprite.getFrame() * 0.1),0);
						else {
							sprite.setFrameType(1);
						}
					}		
				}
				// Lane -1 holds the piece until updatePhysics sees it arrive.
				sprite.setLane(-1);	
			}
		}
		
	}

	/**
	 * Pairs like trySwap, but the two may share an id and neither may be blockType. The left side
	 * is tried only when no piece at all is found on the right.
	 */
	private boolean tryMerge(final Sprite sprite){
		final Sprite pl=(Sprite)gameView.pieces.elementAt(0);
		final int px=GameView.toColumn(pl.getX());
		final int x=GameView.toColumn(sprite.getX());
		final int y=GameView.toRow(sprite.getY());
		final int py=GameView.toRow(pl.getY());
		final int ixr=gameView.findCollision(x+1, GameView.toRow(sprite.getY()), false,sprite.getFrame(), -1);
		final int ixl=gameView.findCollision(x-1, GameView.toRow(sprite.getY()), false,sprite.getFrame(), -1);
		if(ixr>-1){
			final Sprite t=(Sprite)gameView.pieces.elementAt(ixr);
			final int h=GameView.toRow(t.getY());
			if(h==y&&t.getTarget()==null&&t.getId()!=GameConstants.blockType&&sprite.getId()!=GameConstants.blockType&&isNear(t,sprite)) {
				accumulator=0;		
				tickReady=false;		
				t.setLane(8);	
				t.setFrameType(8);
				sprite.setLane(7);
				sprite.setFrameType(7);		
				if(ixr==0){
					t.setFrameType(6);
				}	
				sprite.setTarget(t);			
				t.setTarget(sprite);
				spawnParticles(sprite.getX(),sprite.getY(),0);
				sprite.setX(GameView.toPixelX(x));
				t.setX(GameView.toPixelX(x+1));
				sprite.setY(GameView.toPixelY(h));
				t.setY(GameView.toPixelY(h));		
				sprite.resetPosition();
				t.resetPosition();
				return true;	
			}	
		}else if(ixl>-1){
			final Sprite t=(Sprite)gameView.pieces.elementAt(ixl);
			final int h=GameView.toRow(t.getY());
			if(h==y&&t.getTarget()==null&&t.getId()!=GameConstants.blockType&&sprite.getId()!=GameConstants.blockType&&isNear(t,sprite)) {
				accumulator=0;		
				tickReady=false;		
				t.setLane(7);	
				t.setFrameType(7);
				sprite.setLane(8);
				sprite.setFrameType(8);		
				if(ixl==0){
					t.setFrameType(6);
				}		
				sprite.setTarget(t);			
				t.setTarget(sprite);
				spawnParticles(sprite.getX(),sprite.getY(),0);
				sprite.setX(GameView.toPixelX(x));
				t.setX(GameView.toPixelX(x-1));
				sprite.setY(GameView.toPixelY(h));
				t.setY(GameView.toPixelY(h));			
				sprite.resetPosition();
				t.resetPosition();
				return true;	
			}	
		}
		return false;	
	}

	
	/**
	 * Decides what an idle, lane 0 piece does next; updatePhysics calls it for every piece but the
	 * player, and other lanes are left alone. Steps are chained with &&, so each later step runs
	 * only when earlier ones found nothing, and a successful trySwap ends the turn.
	 */
	private void updateIdle(final Sprite sprite){
		boolean tryMove=true;
		final Sprite pl=(Sprite)gameView.pieces.elementAt(0);
		final int px=GameView.toColumn(pl.getX());
		final int x=GameView.toColumn(sprite.getX());
		final int y=GameView.toRow(sprite.getY());
		final int py=GameView.toRow(pl.getY());
		if(sprite.getLane() ==0){
			sprite.setFrameType(1);
			// In racing, a non-player piece in the player's cell is killed.
			if(GameState.getInstance().mode==MovementType.RACING&&x==px&&y==py&&sprite.getId()!=GameConstants.playerType){
					killEntity(sprite);

			}else {
				// dogId pieces try to pair, then, outside racing, turn toward the player; they
				// never call chooseMove.
				if(sprite.getId()==GameConstants.dogId){
					if(trySwap(sprite)){
						return;
					}
					if(GameState.getInstance().mode!=MovementType.RACING){
						alignWithPlayer(sprite);
					}
				}
				// mediumEnemyId tries pairing, then turning toward the player, then a plain walk
				// with neither jump nor fall, and only while its state is at most 2.
				if(sprite.getId()==GameConstants.mediumEnemyId&&!trySwap(sprite)&&!tryMerge(sprite)&&!alignWithPlayer(sprite)&&sprite.getState() <=2){
					chooseMove(sprite,false,false,false);
				}
				// In chooseMove terms, weakEnemyId gets neither fall nor jump, strongEnemyId gets
				// both, and blockType gets fall but not jump.
				if((sprite.getId()==GameConstants.weakEnemyId||sprite.getId()==GameConstants.strongEnemyId || sprite.getId()==GameConstants.blockType) &&!trySwap(sprite)&&!tryMerge(sprite)&&sprite.getState() <=2){
					boolean d=false;
					boolean f=false;
					if(sprite.getId()==GameConstants.strongEnemyId){
						d=true;
						f=true;
					}
					chooseMove(sprite,sprite.getId()!=GameConstants.blockType?d:tryMove,false,f);
				}
			}
		}
	}

	/**
	 * Racing always looks right; walking looks right for lane 60 and left otherwise. A breakable
	 * piece at this row in a taller next column is removed, and walking returns to lane 0.
	 */
	private void updateRacer(final Sprite sprite) {
		int c=-1;
		final int y=GameView.toRow(sprite.getY());
		if (sprite.getLane() == 60 || GameState.getInstance().mode == MovementType.RACING){
			c = 1;
		}
		sprite.setState(1);
		final double tx = GameView.toPixelX(c*1+GameView.toColumn(sprite.getX()));
		final int h = GameView.toRow(gameView.findPieceBefore(tx, -1, ActorType.object));
		if(h>=y+1){
			// columns holds pieces by column, then row; elementAt throws if the neighbour column
			// has fewer than y+1 entries.
			final Sprite s = (Sprite)((Vector<Object>)gameView.columns.elementAt(c+GameView.toColumn(sprite.getX()))).elementAt(y);
			if(s.isBreakable()){
				gameView.removePiece(s);
			}
		}
		// In walking the break is one action: the piece returns to lane 0 with frame type 1.
		if(GameState.getInstance().mode == MovementType.WALKING){
			sprite.setFrameType(1);
			sprite.setLane(0);
		}
	}

	/**
	 * Builds one scenery sprite of spriteType at column and row. bonus selects the offsets and is
	 * stored on the sprite, where draw reads it for parallax: 2 uses one tile for width, height
	 * and lift; 0 a half tile with height 0.83 of that and yOffset replaced by one over tileSize;
	 * any other value 1.6 by 0.8 tiles, lifted by animOffset tiles, or 0.7 when animOffset is 0 or
	 * below.
	 */
	BorisSprite createEntity(final int spriteType,final int column,final int row,final int bonus,final double scale,final boolean reverse,final double yOffset,final double animOffset){
		int h=0;
		int w=0;
		int o=0;
		double off=yOffset;
		if(bonus==2){
			w=(int)GameConstants.tileScale;
			h=(int)GameConstants.tileScale;
			o=(int)GameConstants.tileScale;
		}else{
			if(bonus==0){
				off=1.0/GameConstants.tileSize;
				w=(int)(GameConstants.tileScale*0.5);
				h=(int)(0.83*GameConstants.tileScale*0.5);
			}else{
				final double lift=animOffset<=0?0.7:animOffset;
				w=(int)(GameConstants.tileScale*1.6);
				h=(int)(GameConstants.tileScale*0.8);
				o=(int)(GameConstants.tileScale*lift);
			}
		}
			

		final Vector<Integer> ref2=new Vector<Integer>();
		gameView.getBitmap(spriteType,scale,(!reverse),off);
		ref2.addElement(new Integer(spriteType));
		
		final BorisSprite s=(BorisSprite)SpriteFactory.create(spriteType,ref2,null,null,null,null,null,null,null,null,null,null,null,0,0,1000,0,false,0);	
		s.setX(GameView.toPixelX(column));
		s.setY(GameView.toPixelY(row)+o*GameState.getInstance().scale);
		s.bonus=bonus;
		s.moveTo(s.getX(), s.getY(),-1,-1);
		s.setState(0);

		// Offsets are scaled by GameState scale, like the lift added to y above.
		s.offsetX = (int)(w*GameState.getInstance().scale);
		s.offsetY = (int)(h*GameState.getInstance().scale);

		return s;
	}

	/**
	 * Stops the loop for good: running false makes run return even from its sleep loop.
	 */
	public void halt(){
		System.out.println("Thread halted");
		halted=true;
		running=false;
	}

	/**
	 * Player piece at column x, or at restartColumn when that is above 0. This class reads pieces
	 * index 0 as the player throughout, so this must be the first piece added.
	 */
	void addPlayerEntity(final int x){
		int target_column=x;
		// With restartColumn above 0, that column replaces x.
		if(gameView.restartColumn>0)target_column=gameView.restartColumn;
		final Sprite t=createSprite(GameConstants.playerType,target_column,0);		
		gameView.pieces.addElement(t);
	}

	void addEntity(final int spriteType,final int x, final int orientation){
		int or=orientation;
		// orientation is kept only for blockType; every other type is spawned with 0.
		if(spriteType!=GameConstants.blockType)or=0;
		Sprite s=null;
		final float posX=(float)GameView.toPixelX(x);
		if(spriteType!=GameConstants.playerType){
			// Example: restartColumn 20 skips x from 16 to 24.
			if(gameView.restartColumn>0){
				final int z=gameView.restartColumn;
				// With restartColumn above 0, nothing is added within four columns of it.
				if(Math.abs(x-z)<5)return;
			}
			// Non-player pieces take their height from the player filter, and the player from the
			// ai filter.
			final float posY=(float)gameView.findPieceBefore(posX,-1, ActorType.player);
			s=gameView.spawnPiece(spriteType,0,0,posX,posY,or);
		}else{
			final float posY=(float)gameView.findPieceBefore(posX,-1, ActorType.ai);
			s=gameView.spawnPiece(spriteType,0,0,posX,posY,or);
		}
		gameView.pieces.addElement(s);
	}

	/**
	 * Paints one frame and also advances the state kept in draw: the pulse, flying stack pieces,
	 * projectile hits, coin scoring and the time-out. Layers go back to front: gradient, scenery
	 * with parallax, pieceStack, pieces, particles, projectiles, coins, buttons, HUD and fade
	 * overlay.
	 */
	public void draw(final Canvas canvas) {		
		// pulse swings between -1 and 1; pulseDirection holds the direction and flips at
		// each bound.
		gameView.pulse+= gameView.pulseDirection*GameConstants.unitSpeed*deltaTime;
		// Example: pulse 0.9 rising with a step of 0.3 reaches 1.2, is clamped to 1 and the
		// direction turns to -1.
		if(gameView.pulse>1){
			gameView.pulse=1;
			gameView.pulseDirection=-1;
		}else if(gameView.pulse<-1){
			gameView.pulse=-1;
			gameView.pulseDirection=1;
		}
		// The gradient is rebuilt every frame from the current canvas height.
		final LinearGradient linearGradient = new LinearGradient(0, 0, 0, canvas.getHeight(),
				Color.rgb(6, 54, 153), Color.rgb(45, 192, 182),
				android.graphics.Shader.TileMode.CLAMP );
		final Paint p=new Paint();
		p.setShader(linearGradient);
		p.setDither(true);
		canvas.drawRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),p);
          paint.setStyle(Paint.Style.FILL);
          paint.setAntiAlias(true);  
          // Text size follows GameState offsetX.
          paint.setTextSize((float)(14*GameState.getInstance().offsetX));

		// A negative delta is clamped before any sprite draws with it.
		if(deltaTime<0)deltaTime=0;
		
		for(int i=0;i<gameView.scenery.size();i++){
			final BorisSprite s=(BorisSprite)gameView.scenery.get(i);
			int l=gameView.gameState.cameraX;
			// bonus 1 scenery shifts by cameraX*turnRatio*2, bonus 2 by cameraX*turnRatio, and
			// anything else by the full cameraX.
			if(s.bonus==1){
				l=(int)(gameView.gameState.cameraX*GameConstants.turnRatio*2);
				final double sx=s.getX() + l;
			}else if(s.bonus==2){
				l=(int)(gameView.gameState.cameraX*GameConstants.turnRatio);
			}else{
				final double sx=s.getX() + l;
				l=gameView.gameState.cameraX;
			}
			// Drawn only while its shifted x lies between -15 columns and tileSize+3 columns.
			if(s.getX()+l>-GameView.toPixelX(15)&&s.getX()+l<GameView.toPixelX(GameConstants.tileSize+3)){
				s.draw(canvas,deltaTime,l,0,null);
			}
		}
		
		// A stack piece in state 6 becomes stone particles and coins and is removed; i-- keeps the
		// next entry from being skipped.
		for(int i=0;i<gameView.pieceStack.size();i++){
			final Sprite e=(Sprite)gameView.pieceStack.get(i);
			if(e.getState() ==6){
				spawnParticles(e.getX(),e.getY(),0);	
				spawnCoins(e.getX(),e.getY(),e.getReward());
				gameView.pieceStack.removeElementAt(i);
				i--;
			}else if(e.getState() ==1){
				// State 1 flies toward its target x, aimed at that column's surface, and is placed
				// back with placePiece(e, -2) once it has arrived at the surface row.
				e.launch(1.5,2,0.2,e.getX(),e.getY());
				final double tx=e.getTargetX()	;
				e.moveTo(tx, gameView.findPieceBefore(tx, -1, ActorType.object), -1, -1);
				if(e.arrived()){
					final int ty=GameView.toRow(gameView.findPieceBefore(e.getTargetX(), -1, ActorType.object));
					if(ty==GameView.toRow(e.getY())){
						gameView.placePiece(e, -2);
					}
				}	
			}
		}
		 
		for(int i=0;i<gameView.pieceStack.size();i++){
			final Sprite s=(Sprite)gameView.pieceStack.get(i);		
			final int l=gameView.gameState.cameraX;	
			final double sx=s.getX() + l;
			// Stack pieces are drawn only between -1 and tileSize+3 columns after the camera
			// shift.
			if(sx>GameView.toPixelX(-1)&&sx<GameView.toPixelX(GameConstants.tileSize+3)){
				s.draw(canvas,deltaTime,l,0,null);
			}
		}	
		 
		// pieces are drawn from the back layer to the front
		for(int k =2; k > -1;k--){
			// Inside each layer the list runs backwards, so index 0, the player, is drawn last in
			// its layer; pieces whose frame is not 0, 1 or 2 are not drawn.
			for(int i=gameView.pieces.size()-1;i>=0;i--){
				final Sprite s=(Sprite)gameView.pieces.elementAt(i);
				if(s.getFrame()==k){
					final double sx=s.getX() + gameView.gameState.cameraX;
					s.draw(canvas,deltaTime,gameView.gameState.cameraX,0,null);
				}
			}
		}
		
		for(int i=0;i<gameView.particles.size();i++){
			final Sprite s=(Sprite)gameView.particles.get(i);		
			s.draw(canvas,deltaTime,gameView.gameState.cameraX,0,null);	
		}
		
	
		// A projectile ends when it arrives or a piece lies under it; removal spawns glass
		// particles and clears projectileFlying.
		for(int i=0;i<gameView.projectiles.size();i++){
			final Sprite s=(Sprite)gameView.projectiles.get(i);
			s.draw(canvas,deltaTime,gameView.gameState.cameraX,0,null);
			// A projectile ends when it arrives or touches a piece; clearing projectileFlying lets
			// another one be fired.
			if(s.arrived()||gameView.pieceAt(s.getX(),s.getY())!=null){
				gameView.projectileFlying=false;
				gameView.projectiles.removeElementAt(i);
				spawnParticles(s.getX(),s.getY(),1);
			}		
		}		
		for(int i=0;i<gameView.coins.size();i++){
			final Sprite s=(Sprite)gameView.coins.get(i);		
			s.draw(canvas,deltaTime,gameView.gameState.cameraX,0,null);
			if(s.arrived()){
				// Coins carry their reward. Each arriving coin adds that amount to
				// score and counts one in coinsCollected.
				if(s.getReward()>0){
					gameView.score+=s.getReward();
					gameView.coinsCollected+=1;
				}
				// Coins with reward 0 vanish without scoring; i-- keeps the next coin from being
				// skipped.
				gameView.coins.removeElementAt(i);
				i--;
			}
		}
		
		// The base button is drawn every frame; an overlay shows rightPower when
		// isPrimaryDirection is false and leftPower when true. 1 draws bitmapG, 2 bitmapI, and 0
		// or 3 draw no overlay.
		canvas.drawBitmap(SpriteCache.getInstance().bitmapF,gameView.leftLimit,gameView.bottomLimit, null);	
		
		if(!gameView.touchDetector.isPrimaryDirection()){	
			if(gameView.rightPower==1){
				canvas.drawBitmap(SpriteCache.getInstance().bitmapG,gameView.leftLimit,gameView.bottomLimit, null);
			}else if(gameView.rightPower==2){
				canvas.drawBitmap(SpriteCache.getInstance().bitmapI,gameView.leftLimit,gameView.bottomLimit, null);		
			}	
		}else{
			if(gameView.leftPower==1){
				canvas.drawBitmap(SpriteCache.getInstance().bitmapG,gameView.leftLimit,gameView.bottomLimit, null);
			}else if(gameView.leftPower==2){
				canvas.drawBitmap(SpriteCache.getInstance().bitmapI,gameView.leftLimit,gameView.bottomLimit, null);		
			}

		}
		
		canvas.drawBitmap(SpriteCache.getInstance().bitmapC,gameView.boundLeft,gameView.stepY, null);
		canvas.drawBitmap(SpriteCache.getInstance().bitmapB,gameView.spawnX,gameView.bottomY, null);		
		canvas.drawBitmap(SpriteCache.getInstance().bitmapD,gameView.originY,gameView.limitY,null);	
		
		
		// Out of time ends the game at the player's column; otherwise the clock icon, score and
		// remaining seconds are drawn, with timeLeft truncated so 12.7 shows as "012".
		if(gameView.timeLeft<=0){
			gameView.label="You ran out of time! You lost!";
			System.out.println("DoLose004");
			gameView.endGame(GameView.toColumn(((Sprite)gameView.pieces.elementAt(0)).getX()));	
		}else{
			canvas.drawBitmap(SpriteCache.getInstance().bitmapJ,gameView.labelY,gameView.startX, null);
			paint.setARGB(255,177,62,90);
			canvas.drawText(" "+numberFormat.format(gameView.score),gameView.blockSize,gameView.swipeDistance,paint);
			canvas.drawText(" "+numberFormat.format((int)gameView.timeLeft),gameView.hitRadius,gameView.swipeDistance,paint);
		}
		

		
		// fadeAlpha starts at 255 and is the alpha of a black overlay that fades out.
		if(gameView.fadeAlpha>=0)canvas.drawARGB((int)gameView.fadeAlpha,0,0,0);
		
		canvas.save();
		canvas.restore();
		
	}


	/**
	 * Advances the clock and the simulation for one frame. freshStart sets lastTime to now, so the
	 * first frame has dt 0 and leaves timeLeft alone. Pieces get two passes: a backward one for
	 * pits, projectile hits and finished moves, then a forward one for camera, goal, idle logic
	 * and lane actions.
	 */
	public void updatePhysics(boolean freshStart) {

		final long now_time = System.currentTimeMillis();
		if (freshStart) this.lastTime = now_time;

		// A clock that has gone backwards skips the frame entirely, keeping the old lastTime.
		if(this.lastTime>now_time){
            System.out.println("UpdatePhysics: time inconsistent: " + lastTime + " " + now_time);
            return;
        }

		// Example: lastTime 1000 and now 1250 give dt 0.25, so timeLeft drops by 0.25 and
		// fadeAlpha by 15.
		double dt = (now_time - lastTime) / 1000.0;
		// After pauseThread the first frame counts as zero time.
		if(resumed) {dt=0; lastTime=now_time;resumed=false;}
		
		final double t = dt;
		
		
		// timeLeft is the remaining time in seconds; draw ends the game once it reaches 0.
		if(!freshStart) gameView.timeLeft-=t;
		this.lastTime = now_time;
		deltaTime=dt;
		// Frames of one second or more do not fade the overlay.
		if(dt<1&&gameView.fadeAlpha>0){
			gameView.fadeAlpha-=60.0*dt;
		}
		
		accumulator+= dt;

		// With a pixelScale of 0.5, tickReady is set on the first frame where the total passes
		// 0.5; the excess is dropped because accumulator goes back to 0.
		if(accumulator>GameConstants.pixelScale){
			tickReady=true;
			accumulator=0;
		}
		
		// offsetX works as a timer here: every damping seconds it sets paused, which lanes 60 and
		// 61 wait for.
		gameView.offsetX+=dt;
		if(gameView.offsetX>GameConstants.damping){
			gameView.paused=true;
			gameView.offsetX=0;
		}
		
		// Keeps at most 20 particles, dropping the oldest first.
		while(gameView.particles.size()>20){
			gameView.particles.removeElementAt(0);
		}
		
		for(int i=gameView.pieces.size()-1;i>=0;i--){
			final Sprite s=(Sprite)gameView.pieces.elementAt(i);
			final int y=GameView.toRow(s.getY());
			
			// Row 0 or below means the piece fell out: lane 6 makes updateEntity remove it, or end
			// the game for the player.
			if(y<=0) {
				s.setLane(6);
				System.out.println("Fell into pit");
			}else if(i>0&&removeMatch(s)) {
					// A non-player piece struck by a projectile takes 50 damage; takeDamage
					// returning true sends it to lane 6, otherwise it bleeds.
					if(((Enemy)s).takeDamage(50)){
						s.setLane(6);	
					}else{
						spawnParticles(s.getX(),s.getY(),2);
					}
			}else{
				// A finished move, lane -1 or -2 and arrived, is checked against its column's
				// surface; a piece not standing on it is moved there and keeps its lane until it
				// arrives.
				if(s.getLane() <=-1&&s.arrived()){
					final int row=GameView.toRow(s.getY());
					ActorType filter=ActorType.ai;
					if(i==0)filter=ActorType.player;
						if(GameView.toRow(gameView.findPieceBefore(s.getX(),row, filter))!=row){
							final double sy=gameView.findPieceBefore(s.getX(),row, filter);
							s.moveTo(s.getX(),sy,GameView.toColumn(s.getX()),GameView.toRow(s.getY()));
						}else{
							if(GameState.getInstance().mode==MovementType.WALKING)s.setFrameType(1);
							// The player's next lane is touchState itself; touchState 1 or 10
							// shows frame type 4, 3 shows frame type 2, and 2 or 20 shows frame
							// type 5 in walking.
							if(i==0){
								s.setLane(gameView.touchState);
								if(gameView.touchState ==1||gameView.touchState ==10){
									s.setFrameType(4);
								}else if(gameView.touchState ==3){
									s.setLane(3);
									s.setFrameType(2);
								}else if(gameView.touchState ==2||gameView.touchState ==20){
									if(GameState.getInstance().mode==MovementType.WALKING) {
										s.setFrameType(5);
									}else if(gameView.touchState ==4&&GameState.getInstance().mode==MovementType.WALKING){
										s.setFrameType(3);
									}
								}
							}else{
								// Other pieces go idle, handing control back to updateIdle.
								s.setLane(0);
								if(GameState.getInstance().mode==MovementType.WALKING)s.setFrameType(1);
							}	
						}
					
					
				}
			}
		}
		
		// Forward pass: updateIdle runs before updateEntity for the same piece, so a lane it
		// chooses is acted on in the same frame.
		for(int i=0;i<gameView.pieces.size();i++){
			final Sprite s=(Sprite)gameView.pieces.elementAt(i);			
			if(i==0){
				// Keeps the player at column tileSize/2 on screen, since cameraX is the offset
				// added to every world x when drawing.
				gameView.gameState.cameraX=(int)(-s.getX()+GameView.toPixelX(GameConstants.tileSize/2));
				int x=GameView.toColumn(s.getX());
				// Reaching goalColumn, taken from the level layout, ends the level.
				if(x>=gameView.goalColumn){				
					gameView.reachedGoal=true;
					System.out.println("DoLose003");
					gameView.endGame(10);
				}
			}else{
				updateIdle(s);
			}
			updateEntity(i);		
		}
	}



	/**
	 * Spawns a grid of obstacles given as ten arrays, one per row 0 to 9, with the array index as
	 * the column and 0 meaning empty. Every array must be at least as long as layer0, or indexing
	 * throws; each column is filled from row 0 upward.
	 */
	public void spawnFromGrid(final int[] layer0, final int[] layer1, final int[] layer2, final int[] layer3, final int[] layer4, final int[] layer5, final int[] layer6, final int[] layer7, final int[] layer8, final int[] layer9) {
		for (int i = 0; i < layer0.length; i++) {
			if (layer0[i] != 0) {
				this.spawnObstacle(layer0[i], i, 0);
			}
			if (layer1[i] != 0) {
				this.spawnObstacle(layer1[i], i, 1);
			}
			if (layer2[i] != 0) {
				this.spawnObstacle(layer2[i], i, 2);
			}
			if (layer3[i] != 0) {
				this.spawnObstacle(layer3[i], i, 3);
			}
			if (layer4[i] != 0) {
				this.spawnObstacle(layer4[i], i, 4);
			}
			if (layer5[i] != 0) {
				this.spawnObstacle(layer5[i], i, 5);
			}
			if (layer6[i] != 0) {
				this.spawnObstacle(layer6[i], i, 6);
			}
			if (layer7[i] != 0) {
				this.spawnObstacle(layer7[i], i, 7);
			}
			if (layer8[i] != 0) {
				this.spawnObstacle(layer8[i], i, 8);
			}
			if (layer9[i] != 0) {
				this.spawnObstacle(layer9[i], i, 9);
			}
		}
	}

    /**
     * x is the type and y the column; the piece is spawned at that column's pixel x with y 0.
     */
    Sprite createSprite(final int x, final int y, final int orientation) {
			final Sprite s=gameView.spawnPiece(x,0,0,(float)GameView.toPixelX(y),0,orientation);
			return s;
	}

	/**
	 * halted makes run sleep from its next pass; resumed makes the first frame after unpause count
	 * zero time.
	 */
	public void pauseThread() {
		System.out.println("Thread paused");
		halted=true;
		resumed=true;
	}

	/**
	 * Used to signal the thread whether it should be running or not.
	 * Passing true allows the thread to run; passing false will shut it
	 * down if it's already running.
	 *
	 * @param b true to run, false to shut down
	 */

	public void setRunning(boolean b){
		running = b;
	}

  @Override
  public synchronized void  start(){
		// halted starts true, so run would wait forever without this. Both are set before the
		// thread starts, so that run reads them.
		running = true;
		halted=false;
		super.start();
	}

	/**
	 * Only clears halted; resumed stays set from pauseThread until the next updatePhysics reads
	 * it.
	 */
	public void unpause() {
		halted=false;
		System.out.println("Thread unpaused");
	}


	/**
	 * The run loop
	 */
	@Override
	public void run() {
		// first goes to updatePhysics once, so the first frame starts the clock instead of
		// subtracting time since a lastTime of 0.
		boolean first = true;
		paint= new Paint();
		// initGame runs here on this thread, after paint exists and before the first frame.
		initGame();

		while (running) {
			if(paint==null){
				Log.d("run","Painter is null");
			}
			// Checks running every 50 ms so halt can end the thread while it is paused; an
			// interrupt during the sleep is ignored and the wait continues.
			while (halted) {
				try {
					Thread.sleep(50);
					Log.d("run", "Thread paused");
					if (!running) return;
				} catch (InterruptedException e1) {

				}
			}
			
			Canvas c = null;
			try {
				// lockCanvas returns null while the surface is not available; the frame is then
				// skipped and the loop tries again.
				c = holder.lockCanvas(null);
				// Update and draw both run while holding the holder monitor.
				synchronized (holder) {
					
					if (c != null) {

						// An interrupt ends the outer loop; the finally block still posts the
						// locked canvas.
						if (isInterrupted()) break;
						updatePhysics(first);
						first = false;
						draw(c);
					}
				}
			} finally {
				// Posting in finally releases the canvas even if update or draw throws.
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
				

			}
		}



		System.out.println("This thread will never run again");
	}
}
