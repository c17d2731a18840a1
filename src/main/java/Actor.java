import java.util.Vector;

public final class Actor extends Actor2 {

    /**
     * Type codes stored in unitType. The switches in update, draw, setupBoxes, takeDamage,
     * setHealthFor and setStepFor match on these values, so a new kind needs a case in each switch
     * that should handle it; unknown codes fall through to default and do nothing.
     */
    public static final byte CURSOR = 0;
    public static final byte TOWER_SWORD = 20;
    public static final byte TOWER_BOW = 21;
    public static final byte TOWER_MAGIC = 22;
    public static final byte TOWER_SPEAR = 23;
    public static final byte TOWER_SPECIAL = 24;
    public static final byte HERO_A = 32;
    public static final byte HERO_B = 33;
    public static final byte HERO_C = 34;
    public static final byte ENEMY_A = 50;
    public static final byte ENEMY_B = 51;
    public static final byte ENEMY_C = 53;
    public static final byte BOSS_A = 65;
    public static final byte BOSS_B = 66;
    public static final byte BOSS_C = 67;
    /**
     * Pixels moved per animation tick while walking (state 21), and half that in state 25 in the
     * byte-table playAnimation. setStepFor sets them to 8 for heroes, 4 for enemies and 2 for
     * bosses; other types keep this initial 4.
     */
    public byte speedX = 4;
    public byte speedY = 4;
    /**
     * Static, so one pair serves every instance: hero draw branches overwrite it with the hero's
     * position each time a hero is drawn.
     */
    public static int lastX = 0;
    public static int lastY = 0;
    /**
     * Static game reference, set only by the GameCanvasMain constructor; the type and tower
     * constructors, routing, skills and rewards all read it, so it must be set first or those
     * calls throw NullPointerException.
     */
    public static GameCanvasMain game;
    public static boolean isReady = true;
    public byte layer2;
    /**
     * State requested for the next tick: update copies it into state and restarts the animation at
     * step 0 when they differ. setState writes both fields at once, so the check in update then
     * does nothing.
     */
    public short pendingState;
    public byte frame;
    /**
     * Compared by indexOfMaxPriority; only values above 0 can make an enemy the chosen one.
     */
    public int priority2 = 0;
    /**
     * Nonzero for a while after a hit. update and drawHpBar each count it down, the HP bar is
     * drawn only while it is positive, and takeDotDamage deals damage only when it is zero.
     */
    public byte hurtTimer;
    boolean disabled = false;
    /**
     * Frame id taken from the current animation row; readBox also uses it as the frame index into
     * the box bytes, and draw skips all drawing while it is -1.
     */
    short frameId;
    /**
     * Start tile for non-hero types, set per level by the type constructor; heroes start on
     * altCellX/altCellY instead.
     */
    int cellX = 0, cellY = 0;
    int hitWidth = 0, hitHeight = 0;
    int altCellX = 0, altCellY = 0;
    boolean canHit = true;
    boolean pendingBlock = false;
    int animTick;
    int effectTimer;
    boolean visible;
    boolean blink = false;
    int stepSize = 1;

    /**
     * Static, so turning it on or off in moveAlongRoute or the constructor changes routing for
     * every actor at once.
     */
    static boolean useDirTable = true;

    // Per level: cell where the patrol stops following the direction table
    static int[][] PATROL_A = {{2, 1}, {1, 4}, {2, 0}, {0, 3}, {3, 0}, {0, 8}, {0, 3}, {2, 1}, {0, 9}, {0, 3}, {0, 2}, {3, 1},
        {5, 0}, {3, 1}, {0, 3}};
    // Per level: cell where the patrol follows the direction table again
    int[][] patrolTable = {{13, 9}, {1, 9}, {13, 11}, {9, 11}, {13, 10}, {13, 10}, {11, 2}, {11, 11}, {13, 10}, {13, 1}, {13, 8},
        {13, 2}, {9, 1}, {12, 2}, {12, 2}};

    static int[][] PATROL_B = {
        {14, 9}, {0, 9}, {13, 12}, {9, 12}, {14, 10}, {14, 10}, {11, 1}, {11, 12}, {14, 10}, {13, 0}, {14, 8},
        {14, 2}, {9, 0}, {12, 1}, {12, 1}};

    /**
     * When true, moveAlongRoute replaces the cell-flag direction with the path finder's next step
     * toward the first enemy, keeping the flag direction only when the finder returns -1.
     */
    boolean useRouting = true;
    int targetX2, targetY;
    byte[] spriteBuf = null;
    byte[] spriteMask = null;
    byte[] spriteExtra = null;
    int offsetX, offsetY;
    /**
     * Boxes as {x offset, y offset, width, height} relative to the unit's position, rebuilt by
     * setupBoxes on each draw for enemy and boss types. They stay null for other types, and
     * drawBoxes dereferences both.
     */
    int attackBox[] = null;
    int[] hurtBox = null;
    int rangeTimer;
    boolean finishedFlag = false;
    int attackPower, defense, moveSpeed, maxHealth2, armor2, gold;
    int gridStep = 4;
    int lastDirection = -2;
    /**
     * While positive, moveAndSnap does not move the unit and draw shows the shadow animation
     * instead of the sprite; draw counts it down by one per call.
     */
    int attackTimer = 0;
    int attackDuration = 20;
    int drawYOffset;
    /**
     * Row of RANGE_TABLE used by the tower constructor; types not handled there keep 0, the short
     * row.
     */
    int rangeKind;
    public  static final byte RANGE_SHORT = 0;
    public  static final byte RANGE_MEDIUM = 1;
    public  static final byte RANGE_LONG = 2;
    /**
     * One row per range kind. The tower constructor reads column 2 as the ring radius and
     * horizontal offset, and half of column 3 as the vertical offset. Example: a long-range tower
     * gets radius 155 and drawY at the tile centre minus 155.
     */
    static int[][] RANGE_TABLE = {
         {
            // RANGE_SHORT
            2, 2, 40, 78
        },
        {
            // RANGE_MEDIUM
            2, 83, 62, 122
        },
        {
            // RANGE_LONG
            69, 4, 155, 311
        }};
    /**
     * Top-left corner and radius of the range ring; drawTargetRing draws a full arc of width and
     * height 2 * drawRadius from this corner.
     */
    int drawX, drawY, drawRadius;
    int shakeOffset = 0;
    byte savedState;

    final byte homeSpeed = 4;
    final byte homeTimer = 9;
    final byte homeState = 20;
    /**
     * Static; the code reads it through GameCanvasMain.cursor, but any instance gives the same
     * value. In boss fights the build and tower menus are blocked and death uses state 17.
     */
    static boolean isBossFight, gameOver;
    int zeroSkillCooldown, starSkillCooldown, poundSkillCooldown;
    /**
     * Static skill flags set by handleKey: spinning by key 48, one poundSkill flag per hero type
     * by key 35. The hero branches of draw clear them once effectTimer passes its limit.
     * takeDamage doubles gold rewards while spinning is set.
     */
    static boolean spinning, poundSkillA, poundSkillB, poundSkillC;
    /**
     * Static power-up flags set by key 42 for the current hero type; playHeroAnimation moves the
     * hero into state 12 while one is set and clears it when the state 12 timer runs out.
     */
    static boolean hasShield = false, hasBlade = false, hasBoots = false;
    /**
     * needsSpawnFx is a one-shot request: the matching hero draw branch spawns its screen effect
     * once and clears it. Each ready flag is cleared by the first press of its key, so a skill
     * fires at most once until the flag is set true again.
     */
    static boolean needsSpawnFx, zeroSkillReady = true, starSkillReady = true, poundSkillReady = true;
    boolean isCharging = false;
    int prevFacing;
    int shakeX, shakeY;
    boolean blocked, isJumping;
    int targetIndex = -1, retreatTimer;
    boolean arrived;
    int waitTime = 20;
    int skillTimer = 0;
    /**
     * Projectile records aimed at this actor, each an int[12] built by addEffect. Both walkers
     * iterate from the end, so removing the current record does not skip one.
     */
    Vector effects = new Vector();
    public static final byte EFFECT_SHOT = 0;
    public static final byte EFFECT_ARROW = 1;
    public static final byte EFFECT_SKILL = 2;
    public static final byte EFFECT_LOB = 3;
    /**
     * Caps the per-tick horizontal speed of lobbed shots in clampDelta and sets the distance
     * threshold and step divisor in estimateSteps.
     */
    static final int MAX_STEPS = 12;
    static final int PREDICT_STEPS = 10;
    int hitTimer;
    int fxFrame = 0;
    int screenX, screenY, baseOffset, headHeight, collideWidth, collideHeight, bodyHeight, bodyInset, bodyShift, range;
    boolean dying, paused;
    int resourceA, resourceB, resourceC;

    /**
     * Only stores owner in the static game field; no unit state is set up, so this instance serves
     * as a holder rather than a placed unit.
     */
    public Actor(GameCanvasMain owner) {
        game = owner;
    }

    // Creates an actor of the given type at the start cell of the current level
    public Actor(byte type) {
        unitType = (short) type;
        // Each level case sets the non-hero spawn tile and facing; hero types then switch on
        // useDirTable, face left and get their own start tile in altCellX/altCellY. Levels outside
        // 0 to 14 leave both tiles at 0,0 and the facing unchanged.
        switch (GameCanvasMain.level) {
            case 0:
                setFacing(DIR_DOWN);
                cellX = 2;
                cellY = 1;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        setFacing(DIR_LEFT);
                        useDirTable = true;
                        altCellX = 5;
                        altCellY = 6;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                cellX = 0;
                cellY = 4;
                setFacing(DIR_RIGHT);
                hitWidth = 14;
                hitHeight = 9;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 7;
                        altCellY = 1;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                cellX = 2;
                cellY = 0;
                setFacing(DIR_DOWN);
                hitWidth = 14;
                hitHeight = 8;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 7;
                        altCellY = 3;
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                cellX = 0;
                cellY = 3;
                setFacing(DIR_RIGHT);
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 6;
                        altCellY = 6;
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                cellX = 3;
                cellY = 0;
                setFacing(DIR_DOWN);
                hitWidth = 14;
                hitHeight = 4;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 6;
                        altCellY = 5;
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                setFacing(DIR_RIGHT);
                cellX = 0;
                cellY = 8;
                hitWidth = 14;
                hitHeight = 6;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 8;
                        altCellY = 6;
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                setFacing(DIR_RIGHT);
                cellX = 0;
                cellY = 3;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 8;
                        altCellY = 7;
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                setFacing(DIR_DOWN);
                cellX = 2;
                cellY = 1;
                hitWidth = 14;
                hitHeight = 6;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 6;
                        altCellY = 7;
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                setFacing(DIR_RIGHT);
                cellX = 0;
                cellY = 9;
                hitWidth = 14;
                hitHeight = 8;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 5;
                        altCellY = 2;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                setFacing(DIR_RIGHT);
                cellX = 0;
                cellY = 3;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 9;
                        altCellY = 1;
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                setFacing(DIR_RIGHT);
                cellX = 1;
                cellY = 2;
                hitWidth = 8;
                hitHeight = 12;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 6;
                        altCellY = 8;
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                setFacing(DIR_DOWN);
                cellX = 3;
                cellY = 1;
                hitWidth = 14;
                hitHeight = 6;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 4;
                        altCellY = 8;
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                setFacing(DIR_DOWN);
                cellX = 5;
                cellY = 0;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 7;
                        altCellY = 9;
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                setFacing(DIR_DOWN);
                cellX = 3;
                cellY = 1;
                hitWidth = 14;
                hitHeight = 4;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 7;
                        altCellY = 10;
                        break;
                    default:
                        break;
                }
                break;
            case 14:
                setFacing(DIR_RIGHT);
                cellX = 0;
                cellY = 3;
                hitWidth = 8;
                hitHeight = 12;
                switch (type) {
                    case HERO_A:
                    case HERO_B:
                    case HERO_C:
                        useDirTable = true;
                        setFacing(DIR_LEFT);
                        altCellX = 4;
                        altCellY = 9;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Turns the start tile into the pixel centre of that tile. Example: if tileWidth and
        // tileHeight were 16, tile (2, 1) would give (40, 24).
        switch (type) {
            case HERO_A:
            case HERO_B:
            case HERO_C:
                positionX = altCellX * TileMap.tileWidth + TileMap.tileWidth / 2;
                positionY = altCellY * TileMap.tileHeight + TileMap.tileHeight / 2;
                break;
            default:
                positionX = cellX * TileMap.tileWidth + TileMap.tileWidth / 2;
                positionY = cellY * TileMap.tileHeight + TileMap.tileHeight / 2;
                break;
        }
        // Towers and HERO_C start in state 9; every other type starts in state 21, the walking
        // state that playAnimation moves each tick.
        switch (type) {
            case TOWER_SWORD:
            case TOWER_BOW:
            case TOWER_MAGIC:
            case TOWER_SPEAR:
            case TOWER_SPECIAL:
            case HERO_C:
                setState((short) 9);
                break;
            default:
                if (type == 27) {
                    setState((short) 21);
                } else {
                    setState((short) 21);
                }
                break;
        }

        // Health and speed depend on the type and the current wave; for types these methods do not
        // match, the field defaults stay in place.
        setHealthFor(type, game.waveIndex);
        setStepFor(type, game.waveIndex);
    }

    // Places an attack tower of the given type on cell (gx, gy)
    public Actor(int gx, int gy, byte type) {
        unitType = (short) type;
        // x is the tile centre, but y sits 5 pixels above the tile's bottom edge rather than at
        // its centre.
        positionX = gx * TileMap.tileWidth + TileMap.tileWidth / 2;
        positionY = gy * TileMap.tileHeight + TileMap.tileHeight - 5;
        setState((short) 9);
        setFacing(DIR_UP);

        // Picks the RANGE_TABLE row; sword and magic share the short ring, bow and spear the
        // medium one, and the special tower the long one.
        switch (type) {
            case TOWER_SWORD:
                rangeKind = RANGE_SHORT;
                break;
            case TOWER_BOW:
                rangeKind = RANGE_MEDIUM;
                break;
            case TOWER_MAGIC:
                rangeKind = RANGE_SHORT;
                break;
            case TOWER_SPEAR:
                rangeKind = RANGE_MEDIUM;
                break;
            case TOWER_SPECIAL:
                rangeKind = RANGE_LONG;
                break;
            default:
                break;
        }

        // Example: with 16-pixel tiles, a sword tower on tile (3, 2) gets drawX = 48 + 8 - 40 =
        // 16, drawY = 32 + 8 - 39 = 1 and radius 40.
        drawX = gx * TileMap.tileWidth + TileMap.tileWidth / 2 - RANGE_TABLE[rangeKind][2];
        drawY = gy * TileMap.tileHeight + TileMap.tileHeight / 2 - RANGE_TABLE[rangeKind][3] / 2;
        drawRadius = RANGE_TABLE[rangeKind][2];
        // Uses the towerLevel value the tower has at this point; refreshLevel repeats this after
        // an upgrade.
        setDamage(type, towerLevel);
    }

    /**
     * Puts the actor back into walking state 21 with cleared timers and flags, restores lives and
     * level from maxLives 20 and coins 240, and moves it to (3, 3) facing 0. The cacheId argument
     * is not read.
     */
    public void reset(int cacheId) {
        pendingState = 21;
        state = 21;
        animStep = 0;
        hurtTimer = 0;
        isCharging = false;
        unitType = 0;
        isReady = true;
        maxLives = 20;
        coins = 240;
        attackDamage = 160;

        // Whatever the branch, lives and level end equal to maxLives and coins, because they are
        // assigned again further down.
        if (GameCanvasMain.level == 0) {
            lives = maxLives;
            level = coins;
        } else if (GameCanvasMain.level == 23) {
            lives = maxLives;
            level = coins;
        }
        // armor, screenX and screenY take the position from before the reset, so these lines must
        // stay ahead of the assignments that move the actor to (3, 3).
        armor = positionY;
        disabled = false;
        screenX = positionX;
        screenY = positionY;
        lives = maxLives;
        level = coins;
        facing = 0;
        positionX = 3;
        positionY = 3;
    }

    /**
     * Acts only in states 15, 7, 29 and 17. A charging actor goes to state 8 with zero lives;
     * otherwise it goes to state 9 and spawns two kind-1 effects 10 pixels below its position, at
     * x - 24 and x + 8 when facing left, or at x - 28 and x + 3 otherwise.
     */
    private void spawnDamageFx() {
        pendingBlock = false;
        if (state == 15 || state == 7 || state == 29 || state == 17) {
            if (isCharging) {
                setState((short) 8);
                lives = 0;
            } else {
                setState((short) 9);
                GameCanvasMain.addEffect(positionX + (facingLeft ? -24 : -28), positionY + 10, (byte) 1, 0, 0, 0);
                GameCanvasMain.addEffect(positionX + (facingLeft ? 8 : 3), positionY + 10, (byte) 1, 1, 0, 0);
            }
        }
    }

    // Moves by (dx, dy); on reaching a cell centre the actor turns as the cell flag says
    public void moveAndSnap(int dx, int dy) {
        // A unit in its attack animation stays where it is; predictPosition also gets an unmoved
        // position in that case.
        if (attackTimer > 0) {
            return;
        }
        int cellIndex = GameCanvasMain.screen.cellIndexAt(positionX, positionY);
        byte cellFlag = GameCanvasMain.screen.cellFlags[cellIndex];
        byte newDir = -1;
        // Flags 5 to 16 map onto directions 1 to 4; any other flag value, including 1 to 4, is
        // used as the direction unchanged. Directions follow the facing switch below: 1 up, 2
        // right, 3 down, 4 left.
        switch (cellFlag) {
            default:
                newDir = cellFlag;
                break;
            case 5:
                newDir = 2;
                break;
            case 6:
                newDir = 4;
                break;
            case 7:
                newDir = 1;
                break;
            case 8:
                newDir = 3;
                break;
            case 9:
                newDir = 2;
                break;
            case 10:
                newDir = 4;
                break;
            case 11:
                newDir = 1;
                break;
            case 12:
                newDir = 3;
                break;
            case 13:
                newDir = 3;
                break;
            case 14:
                newDir = 1;
                break;
            case 15:
                newDir = 4;
                break;
            case 16:
                newDir = 2;
                break;
        }
        cellIndex = GameCanvasMain.screen.cellIndexAt(positionX, positionY);
        // Splits the flat cell index into row and column using the map width in mapSize[0],
        // treating the index as row * width + column.
        int row = cellIndex / TileMap.mapSize[0];
        int col = cellIndex % TileMap.mapSize[0];
        // The unit turns only on the tick it would reach or pass the centre of its current tile:
        // the position is clamped to the centre and the new facing applied, with no further
        // movement that tick. Example moving right, 16-pixel tiles, column 2: centre x is 40; from
        // x 37 with dx 4 the next x would be 41 >= 40 while 37 < 40, so x becomes 40 and the
        // facing changes. A facing outside 1 to 4 does not move at all.
        switch (facing) {
            case 1: {
                // Moving up: triggers when the step would land at or above the centre while the
                // unit is still below it; vertical centres use tileWidth as well.
                if (positionY + dy <= row * TileMap.tileWidth + TileMap.tileWidth / 2
                        && positionY > row * TileMap.tileWidth + TileMap.tileWidth / 2) {
                    positionY = row * TileMap.tileWidth + TileMap.tileWidth / 2;
                    setFacing(newDir);
                } else {
                    positionY += dy;
                }
                break;
            }
            case 3: {
                if (positionY + dy >= row * TileMap.tileWidth + TileMap.tileWidth / 2
                        && positionY < row * TileMap.tileWidth + TileMap.tileWidth / 2) {
                    positionY = row * TileMap.tileWidth + TileMap.tileWidth / 2;
                    setFacing(newDir);
                } else {
                    positionY += dy;
                }
                break;
            }
            case 2: {
                if (positionX + dx >= col * TileMap.tileWidth + TileMap.tileWidth / 2
                        && positionX < col * TileMap.tileWidth + TileMap.tileWidth / 2) {
                    positionX = col * TileMap.tileWidth + TileMap.tileWidth / 2;
                    setFacing(newDir);
                } else {
                    positionX += dx;
                }
                break;
            }
            case 4: {
                if (positionX + dx <= col * TileMap.tileWidth + TileMap.tileWidth / 2
                        && positionX > col * TileMap.tileWidth + TileMap.tileWidth / 2) {
                    positionX = col * TileMap.tileWidth + TileMap.tileWidth / 2;
                    setFacing(newDir);
                } else {
                    positionX += dx;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns the index in game.enemies of the first enemy with the highest priority2, because the
     * comparison is strict and earlier ties win. Returns -1 when the list is empty or no priority
     * is above 0.
     */
    static int indexOfMaxPriority() {
        int idx = -1;
        int maxPriority = 0;
        for (int i = 0; i < game.enemies.size(); i++) {
            if (((Actor) game.enemies.elementAt(i)).priority2 > maxPriority) {
                idx = i;
                maxPriority = ((Actor) game.enemies.elementAt(i)).priority2;
            }
        }
        return idx;
    }

    /**
     * Hero walking step: picks a direction from the cell flag, the patrol toggles and optionally
     * the path finder, then uses the same centre-snapping move as moveAndSnap, without
     * moveAndSnap's attackTimer check.
     */
    public void moveAlongRoute(int dx, int dy) {
        int cellIndex = GameCanvasMain.screen.cellIndexAt(positionX, positionY);
        int row = cellIndex / TileMap.mapSize[0];
        int col = cellIndex % TileMap.mapSize[0];
        byte cellFlag = GameCanvasMain.screen.cellFlags[cellIndex];
        byte newDir = -1;
        int i = 0;
        cellIndex = GameCanvasMain.screen.cellIndexAt(positionX, positionY);
        // newDir starts as the raw flag, so flags that no case below matches act as the direction
        // themselves.
        newDir = GameCanvasMain.screen.cellFlags[cellIndex];
        // Both tables are indexed by GameCanvasMain.level and hold 15 rows, so the level must be 0
        // to 14. Reaching the PATROL_A tile turns table mode off, reaching the patrolTable tile
        // turns it back on; column is compared with [0] and row with [1].
        if (PATROL_A[GameCanvasMain.level][0] == col && PATROL_A[GameCanvasMain.level][1] == row) {
            useDirTable = false;
        }
        if (patrolTable[GameCanvasMain.level][0] == col && patrolTable[GameCanvasMain.level][1] == row) {
            useDirTable = true;
        }
        if (useDirTable) {
            // Table mode groups the flags: 1, 5 and 6 give down; 2, 7 and 8 left; 3, 9 and 10 up;
            // 4, 11 and 12 right. 13 and 14 pick left or right, and 15 and 16 up or down, with
            // even odds from randomInt(2).
            switch (cellFlag) {
                default:
                    break;
                case 1: // Fall through...
                case 5: // Fall through...
                case 6:
                    newDir = 3;
                    break;
                case 2: // Fall through...
                case 7: // Fall through...
                case 8:
                    newDir = 4;
                    break;
                case 3: // Fall through...
                case 9: // Fall through...
                case 10:
                    newDir = 1;
                    break;
                case 4: // Fall through...
                case 11: // Fall through...
                case 12:
                    newDir = 2;
                    break;
                case 13: // Fall through...
                case 14:
                    if (game.randomInt(2) == 0) {
                        newDir = 4;
                    } else {
                        newDir = 2;
                    }
                    break;
                case 15: // Fall through...
                case 16:
                    if (game.randomInt(2) == 0) {
                        newDir = 1;
                    } else {
                        newDir = 3;
                    }
                    break;
            }
        } else {
            // Outside table mode the mapping is the same fixed one that moveAndSnap uses.
            switch (cellFlag) {
                default:
                    break;
                case 5:
                    newDir = 2;
                    break;
                case 6:
                    newDir = 4;
                    break;
                case 7:
                    newDir = 1;
                    break;
                case 8:
                    newDir = 3;
                    break;
                case 9:
                    newDir = 2;
                    break;
                case 10:
                    newDir = 4;
                    break;
                case 11:
                    newDir = 1;
                    break;
                case 12:
                    newDir = 3;
                    break;
                case 13:
                    newDir = 3;
                    break;
                case 14:
                    newDir = 1;
                    break;
                case 15:
                    newDir = 4;
                    break;
                case 16:
                    newDir = 2;
                    break;
            }
        }
        byte fallbackDir = newDir;
        // Route towards the first enemy when a path is found
        if (useRouting) {
            // With no enemies left the player is set to idle state 9 and this call returns before
            // moving the unit.
            if (game.enemies.size() <= 0) {
                game.player.setState((short) 9);
                return;
            }
            // The path runs from the first enemy's tile to game.player's tile, rather than this
            // actor's, and nextDirection then asks for the step from the player's tile toward that
            // enemy. Tile coordinates divide y by tileWidth too. A result of -1 keeps the
            // flag-based direction.
            Actor2 npc = (Actor) game.enemies.elementAt(0);
            GameCanvasMain.pathFinder.findPath(npc.positionX / TileMap.tileWidth, npc.positionY / TileMap.tileWidth, game.player.positionX / TileMap.tileWidth, game.player.positionY / TileMap.tileWidth);
            newDir = (byte) GameCanvasMain.pathFinder.nextDirection(game.player.positionX / TileMap.tileWidth, game.player.positionY / TileMap.tileWidth, npc.positionX / TileMap.tileWidth, npc.positionY / TileMap.tileWidth);
            if (newDir == -1) {
                newDir = fallbackDir;
            }
        }
        // Same centre-snapping move as moveAndSnap: the new direction takes effect only on the
        // tick that reaches a tile centre.
        switch (facing) {
            case 1: {
                if (positionY + dy <= row * TileMap.tileWidth + TileMap.tileWidth / 2
                        && positionY > row * TileMap.tileWidth + TileMap.tileWidth / 2) {
                    positionY = row * TileMap.tileWidth + TileMap.tileWidth / 2;
                    setFacing(newDir);
                } else {
                    positionY += dy;
                }
                break;
            }
            case 3: {
                if (positionY + dy >= row * TileMap.tileWidth + TileMap.tileWidth / 2
                        && positionY < row * TileMap.tileWidth + TileMap.tileWidth / 2) {
                    positionY = row * TileMap.tileWidth + TileMap.tileWidth / 2;
                    setFacing(newDir);
                } else {
                    positionY += dy;
                }
                break;
            }
            case 2: {
                if (positionX + dx >= col * TileMap.tileWidth + TileMap.tileWidth / 2
                        && positionX < col * TileMap.tileWidth + TileMap.tileWidth / 2) {
                    positionX = col * TileMap.tileWidth + TileMap.tileWidth / 2;
                    setFacing(newDir);
                } else {
                    positionX += dx;
                }
                break;
            }
            case 4: {
                if (positionX + dx <= col * TileMap.tileWidth + TileMap.tileWidth / 2
                        && positionX > col * TileMap.tileWidth + TileMap.tileWidth / 2) {
                    positionX = col * TileMap.tileWidth + TileMap.tileWidth / 2;
                    setFacing(newDir);
                } else {
                    positionX += dx;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Per-tick logic: applies the pending state, counts down hurtTimer, advances the cursor or the
     * type's animation (which also moves walking units), then steers projectiles aimed at this
     * actor. draw relies on the frameId set here.
     */
    public void update() {
        // Sprite buffers and screen coordinates are cleared each tick; screenY is then built with
        // += from 0, which gives positionY + baseOffset.
        spriteBuf = null;
        spriteMask = null;
        spriteExtra = null;
        screenX = 0;
        screenY = 0;
        if (pendingState != state) {
            animStep = 0;
            state = pendingState;
        }
        if (hurtTimer > 0) {
            hurtTimer--;
        }
        switch (unitType) {
            // The cursor's position is a tile coordinate, not pixels: it moves one tile on every
            // other tick in its facing direction and is clamped to the map's tile range. A
            // finished cursor returns before moveEffects runs.
            case CURSOR: {
                if (finishedFlag) {
                    return;
                }
                switch (facing) {
                    case 1:
                        if (animStep % 2 == 0) {
                            positionY--;
                        }
                        break;
                    case 2:
                        if (animStep % 2 == 0) {
                            positionX++;
                        }
                        break;
                    case 3:
                        if (animStep % 2 == 0) {
                            positionY++;
                        }
                        break;
                    case 4:
                        if (animStep % 2 == 0) {
                            positionX--;
                        }
                        break;
                    default:
                        break;
                }
                animStep++;
                positionX = (short) Math.max(0, positionX);
                positionX = (short) Math.min(positionX, TileMap.mapSize[0] - 1);
                positionY = (short) Math.max(0, positionY);
                positionY = (short) Math.min(positionY, TileMap.mapSize[1] - 1);
                break;
            }
            // Each tower picks its animation by towerLevel 1 to 3; any other level plays nothing
            // and leaves screenX and screenY at 0.
            case TOWER_SWORD:
                switch (towerLevel) {
                    case 1:
                        playAnimation(DataLoader.swordAnim1);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    case 2:
                        playAnimation(DataLoader.swordAnim2);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    case 3:
                        playAnimation(DataLoader.swordAnim3);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    default:
                        break;
                }
                break;
            case TOWER_BOW:
                switch (towerLevel) {
                    case 1:
                        playAnimation(DataLoader.bowAnim1);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    case 2:
                        playAnimation(DataLoader.bowAnim2);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    case 3:
                        playAnimation(DataLoader.bowAnim3);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    default:
                        break;
                }
                break;
            case TOWER_MAGIC:
                switch (towerLevel) {
                    case 1:
                        playAnimation(DataLoader.magicAnim1);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    case 2:
                        playAnimation(DataLoader.magicAnim2);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    case 3:
                        playAnimation(DataLoader.magicAnim3);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    default:
                        break;
                }
                break;
            case TOWER_SPEAR:
                switch (towerLevel) {
                    case 1:
                        playAnimation(DataLoader.spearAnim1);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    case 2:
                        playAnimation(DataLoader.spearAnim2);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    case 3:
                        playAnimation(DataLoader.spearAnim3);
                        screenY += positionY + baseOffset;
                        screenX = positionX;
                        break;
                    default:
                        break;
                }
                break;
            case TOWER_SPECIAL:
                playAnimation(DataLoader.specialAnim);
                screenY += positionY + baseOffset;
                screenX = positionX;
                break;
            // Heroes use playHeroAnimation, which also runs their skill timers and route-following
            // movement.
            case HERO_A:
                playHeroAnimation(DataLoader.heroAnimA);
                screenY += positionY + baseOffset;
                screenX = positionX;
                break;
            case HERO_B:
                playHeroAnimation(DataLoader.heroAnimB);
                screenY += positionY + baseOffset;
                screenX = positionX;
                break;
            case HERO_C:
                playHeroAnimation(DataLoader.heroAnimC);
                screenY += positionY + baseOffset;
                screenX = positionX;
                break;
            case ENEMY_A:
                playAnimation(DataLoader.enemyAnimA);
                screenY += positionY + baseOffset;
                screenX = positionX;
                break;
            case ENEMY_B:
                playAnimation(DataLoader.enemyAnimB);
                screenY += positionY + baseOffset;
                screenX = positionX;
                break;
            case ENEMY_C:
                playAnimation(DataLoader.enemyAnimC);
                screenY += positionY + baseOffset;
                screenX = positionX;
                break;
            case BOSS_A:
                playAnimation(DataLoader.bossAnimA);
                screenY += positionY + baseOffset;
                screenX = positionX;
                break;
            case BOSS_B:
                playAnimation(DataLoader.bossAnimB);
                screenY += positionY + baseOffset;
                screenX = positionX;
                break;
            case BOSS_C:
                playAnimation(DataLoader.bossAnimC);
                screenY += positionY + baseOffset;
                screenX = positionX;
                break;
            default:
                break;
        }
        // Runs after the animation step has moved the unit, so homing projectiles aim at this
        // tick's position.
        moveEffects(effects);
    }

    /**
     * Only enemy and boss types get body sizes and boxes; other types keep their previous
     * attackBox and hurtBox. Passing !facingLeft as mirrored reads the boxes as stored when the
     * unit faces right and reflects them when it faces left.
     */
    public void setupBoxes() {
        switch (unitType) {
            case ENEMY_A:
                collideWidth = 18;
                collideHeight = 18;
                bodyHeight = 30;
                bodyInset = 8;
                baseOffset = 0;
                bodyShift = 0;
                headHeight = 20;
                attackBox = readBox(DataLoader.enemy1_1Bytes, frameId, true, !facingLeft);
                hurtBox = readBox(DataLoader.enemy1_1Bytes, frameId, false, !facingLeft);
                break;
            case ENEMY_B:
                collideWidth = 18;
                collideHeight = 18;
                bodyHeight = 30;
                bodyInset = 8;
                baseOffset = 0;
                bodyShift = 0;
                headHeight = 20;
                attackBox = readBox(DataLoader.bubingzhanjiang1Bytes, frameId, true, !facingLeft);
                hurtBox = readBox(DataLoader.bubingzhanjiang1Bytes, frameId, false, !facingLeft);
                break;
            case ENEMY_C:
                collideWidth = 18;
                collideHeight = 18;
                bodyHeight = 30;
                bodyInset = 8;
                baseOffset = 0;
                bodyShift = 0;
                headHeight = 20;
                attackBox = readBox(DataLoader.cikexiao1Bytes, frameId, true, !facingLeft);
                hurtBox = readBox(DataLoader.cikexiao1Bytes, frameId, false, !facingLeft);
                break;
            case BOSS_A:
                collideWidth = 18;
                collideHeight = 18;
                bodyHeight = 30;
                bodyInset = 8;
                baseOffset = 0;
                bodyShift = 0;
                headHeight = 20;
                attackBox = readBox(DataLoader.xiahoudun2Bytes, frameId, true, !facingLeft);
                hurtBox = readBox(DataLoader.xiahoudun2Bytes, frameId, false, !facingLeft);
                break;
            case BOSS_B:
                collideWidth = 18;
                collideHeight = 18;
                bodyHeight = 30;
                bodyInset = 8;
                baseOffset = 0;
                bodyShift = 0;
                headHeight = 20;
                attackBox = readBox(DataLoader.shuguanyu2Bytes, frameId, true, !facingLeft);
                hurtBox = readBox(DataLoader.shuguanyu2Bytes, frameId, false, !facingLeft);
                break;
            case BOSS_C:
                collideWidth = 18;
                collideHeight = 18;
                bodyHeight = 30;
                bodyInset = 8;
                baseOffset = 0;
                bodyShift = 0;
                headHeight = 20;
                attackBox = readBox(DataLoader.zhouyu2Bytes, frameId, true, !facingLeft);
                hurtBox = readBox(DataLoader.zhouyu2Bytes, frameId, false, !facingLeft);
                break;
            default:
                break;
        }
    }

    /**
     * Rows are {state, facing, next state, frame ids...}, and animStep indexes the frames from
     * column 3. With no row for the current state and facing, frameId keeps its old value and
     * nothing moves.
     */
    public void playAnimation(short[][] anims) {
        int index = findDirAnim(state, facing, anims);
        if (index == -1) {
            return;
        }
        frameId = anims[index][3 + animStep];
        switch (state) {
            case 10:
                if (animStep == 4) {
                }
                break;
            // Walking moves by the full speed in the facing direction through moveAndSnap, which
            // handles turning at tile centres.
            case 21:
                switch (facing) {
                    case 1:
                        moveAndSnap(0, -speedY);
                        break;
                    case 2:
                        moveAndSnap(speedX, 0);
                        break;
                    case 3:
                        moveAndSnap(0, speedY);
                        break;
                    case 4:
                        moveAndSnap(-speedX, 0);
                        break;
                    default:
                        break;
                }
                drawYOffset = 0;
                break;
            default:
                break;
        }
        // The frame advances only in screen state 7, or in state 23 while the build or tower menu
        // is open; in any other screen state the frame holds but walking still moves the unit each
        // call.
        if (MainCanvas.screenState == 7 || MainCanvas.screenState == 7
                || MainCanvas.screenState == 23 && GameMenuScreen.state == GameMenuScreen.modeBuildMenu
                || MainCanvas.screenState == 23 && GameMenuScreen.state == GameMenuScreen.modeTowerMenu) {
            animStep++;
        }
        // After the last frame the row either loops, when its next state equals its own state, or
        // hands over with setState, which resets animStep. Example: a row of length 7 has 4
        // frames, so it ends when animStep reaches 4.
        if (animStep == anims[index].length - 3) {
            if (anims[index][0] == anims[index][2]) {
                animStep = 0;
            } else {
                setState(anims[index][2]);
            }
        }
    }

    /**
     * Rows here are {state, next state, frame ids...} with no facing column; frames start at
     * column 2, and the horizontal facing also sets facingLeft for drawing.
     */
    void playAnimation(byte[][] anims) {
        int index = findAnim(state, anims);
        if (index == -1) {
            return;
        }
        frameId = anims[index][2 + animStep];
        switch (state) {
            case 21:
                switch (facing) {
                    case 1:
                        moveAndSnap(0, -speedY);
                        break;
                    case 2:
                        facingLeft = false;
                        moveAndSnap(speedX, 0);
                        break;
                    case 3:
                        moveAndSnap(0, speedY);
                        break;
                    case 4:
                        facingLeft = true;
                        moveAndSnap(-speedX, 0);
                        break;
                    default:
                        break;
                }
                drawYOffset = 0;
                break;
            // State 25 walks at half speed by integer division, so a speed of 4 becomes 2 and a
            // speed of 1 becomes 0.
            case 25:
                switch (facing) {
                    case 1:
                        moveAndSnap(0, -speedY / 2);
                        break;
                    case 2:
                        facingLeft = false;
                        moveAndSnap(speedX / 2, 0);
                        break;
                    case 3:
                        moveAndSnap(0, speedY / 2);
                        break;
                    case 4:
                        facingLeft = true;
                        moveAndSnap(-speedX / 2, 0);
                        break;
                    default:
                        break;
                }
                drawYOffset = 0;
                break;
            default:
                break;
        }
        // The frame advances only in screen states 7 and 43.
        if (MainCanvas.screenState == 7 || MainCanvas.screenState == 43) {
            animStep++;
        }
        if (animStep == anims[index].length - 2) {
            if (anims[index][0] == anims[index][1]) {
                animStep = 0;
            } else {
                setState(anims[index][1]);
            }
        }
    }

    /**
     * Rows are {state, facing, next state, unread column, frame ids...}, so frames start at column
     * 4 and the row ends when animStep reaches its length minus 4. The state switch also runs the
     * hero's skill and attack timers, counted in calls rather than frames.
     */
    void playHeroAnimation(byte[][] anims) {
        int index = findDirAnim(state, facing, anims);
        if (index == -1) {
            return;
        }
        frameId = anims[index][4 + animStep];
        switch (state) {
            // While a power-up flag is set, idle moves to state 12, but this case keeps running:
            // if the timer also expires in the same call, the later setState(21) wins. The timer
            // length depends on game.player's type, 25, 10 or 7 calls.
            case 9:
                if (hasShield || hasBlade || hasBoots) {
                    setState((short) 12);
                }
                switch (game.player.unitType) {
                    case HERO_A:
                        skillTimer++;
                        if (skillTimer >= 25) {
                            skillTimer = 0;
                            hasShield = false;
                            setState((short) 21);
                        }
                        break;
                    case HERO_B:
                        skillTimer++;
                        if (skillTimer >= 10) {
                            skillTimer = 0;
                            setState((short) 21);
                        }
                        break;
                    case HERO_C:
                        skillTimer++;
                        if (skillTimer >= 7) {
                            skillTimer = 0;
                            hasBoots = false;
                            setState((short) 21);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // After 5 calls the first enemy in game.enemies takes 100 damage, which takeDamage
            // doubles to 200 lives, and the hero walks again. A shield or blade flag then
            // overrides that with state 12.
            case 10:
                skillTimer++;
                if (skillTimer >= 5) {
                    skillTimer = 0;
                    int target = 0;
                    if (target < game.enemies.size()) {
                        ((Actor) game.enemies.elementAt(target)).takeDamage(100, 0);
                    }
                    setState((short) 21);
                }
                if (!hasShield && !hasBlade) {
                    break;
                }
                setState((short) 12);
                break;
            // Power-up state: after 4, 12 or 7 calls, depending on this hero's type, the matching
            // flag is cleared and the hero returns to idle state 9.
            case 12:
                switch (unitType) {
                    case HERO_A:
                        skillTimer++;
                        if (skillTimer >= 4) {
                            skillTimer = 0;
                            hasShield = false;
                            setState((short) 9);
                        }
                        break;
                    case HERO_B:
                        skillTimer++;
                        if (skillTimer >= 12) {
                            skillTimer = 0;
                            hasBlade = false;
                            setState((short) 9);
                        }
                        break;
                    case HERO_C:
                        skillTimer++;
                        if (skillTimer >= 7) {
                            skillTimer = 0;
                            hasBoots = false;
                            setState((short) 9);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Like state 10 but for 150 damage, 300 lives after doubling. The break skips the
            // boots check on the call that fires.
            case 13:
                skillTimer++;
                if (skillTimer >= 5) {
                    skillTimer = 0;
                    int target = 0;
                    if (target < game.enemies.size()) {
                        ((Actor) game.enemies.elementAt(target)).takeDamage(150, 0);
                    }
                    setState((short) 21);
                    break;
                }
                if (hasBoots) {
                    setState((short) 12);
                }
                break;
            // Walking uses moveAlongRoute, so heroes follow the patrol tables and the path finder;
            // any power-up flag then switches to state 12.
            case 21:
                switch (facing) {
                    case 1:
                        moveAlongRoute(0, -speedY);
                        break;
                    case 2:
                        facingLeft = false;
                        moveAlongRoute(speedX, 0);
                        break;
                    case 3:
                        moveAlongRoute(0, speedY);
                        break;
                    case 4:
                        facingLeft = true;
                        moveAlongRoute(-speedX, 0);
                        break;
                    default:
                        break;
                }
                drawYOffset = 0;
                if (!hasShield && !hasBlade && !hasBoots) {
                    break;
                }
                setState((short) 12);
                break;
            default:
                break;
        }
        // Same frame-advance rule as the byte-table playAnimation, with the end of the row at its
        // length minus 4.
        if (MainCanvas.screenState == 7 || MainCanvas.screenState == 43) {
            animStep++;
        }
        if (animStep == anims[index].length - 4) {
            if (anims[index][0] == anims[index][2]) {
                animStep = 0;
            } else {
                setState(anims[index][2]);
            }
        }
    }

    /**
     * Call after towerLevel changes: damage is recomputed for the new level, the upgrade option is
     * locked once the maximum level is reached, and a kind-22 effect plays above the unit's head.
     */
    public void refreshLevel() {
        setDamage(unitType, towerLevel);
        if (towerLevel == maxTowerLevel) {
            GameMenuScreen.upgradeLocked = true;
        }
        GameCanvasMain.addEffect(positionX, positionY - headHeight, (byte) 22, facingLeft ? 1 : 0, 0, 0);
    }

    /**
     * Linear search for the first row whose column 0 equals the state; -1 when none matches, which
     * makes the callers leave the frame unchanged.
     */
    public int findAnim(int action, byte[][] anims) {
        for (int i = 0; i < anims.length; i++) {
            if (anims[i][0] == action) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First row matching both state and facing, or -1; the short[][] overload below does the same
     * for the tower and unit tables stored as shorts.
     */
    public int findDirAnim(int action, int dir, byte[][] anims) {
        for (int i = 0; i < anims.length; i++) {
            if (anims[i][0] == action && anims[i][1] == dir) {
                return i;
            }
        }
        return -1;
    }

    public int findDirAnim(int action, int dir, short[][] anims) {
        for (int i = 0; i < anims.length; i++) {
            if (anims[i][0] == action && anims[i][1] == dir) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shown only while hurtTimer is positive, that is, shortly after a hit. The fill width is 32 *
     * lives / maxLives in integer arithmetic; for example, 150 of 400 lives gives 12 pixels of the
     * 32-pixel bar.
     */
    public void drawHpBar(int x, int y) {
        if (hurtTimer > 0) {
            hurtTimer--;
            GraphicsUtil.enqueueImageScaled(13, x, y, 0, 4, 32, 5, 20, (byte) 0, 1000);
            GraphicsUtil.enqueueImageScaled(13, x, y, 0, 0, 32 * lives / maxLives, 5, 20, (byte) 0, 1001);
        }
    }

    /**
     * Each frame holds 8 bytes: the hurt box in bytes 0 to 3 and the attack box in bytes 4 to 7,
     * each read as two x and two y values. Width and height are absolute differences, y comes from
     * the fourth byte, and unmirrored boxes are reflected about the origin. Example: x values -10
     * and 6 give width 16; mirrored x is -10, unmirrored x is -(-10 + 16) = -6, so the box spans
     * -6 to 10.
     */
    int[] readBox(byte[] boxes, int frame, boolean attack, boolean mirrored) {
        int base = 0;
        if (attack) {
            base = 4;
        }
        int[] box = new int[4];
        box[0] = boxes[base + frame * 8] + (mirrored ? 0 : Math.abs(boxes[base + frame * 8 + 0] - boxes[base + frame * 8 + 2]));
        box[1] = boxes[base + frame * 8 + 3];
        box[2] = Math.abs(boxes[base + frame * 8 + 0] - boxes[base + frame * 8 + 2]);
        box[3] = Math.abs(boxes[base + frame * 8 + 1] - boxes[base + frame * 8 + 3]);
        if (!mirrored) {
            box[0] = -box[0];
        }
        return box;
    }

    /**
     * Outlines both boxes at the unit's position; both must be non-null, so setupBoxes must have
     * run for an enemy or boss type first.
     */
    public void drawBoxes() {
        GraphicsUtil.enqueueFlagged((byte) 1, positionX + attackBox[0], positionY + attackBox[1], attackBox[2], attackBox[3], false, 36, 16711680, 100);
        GraphicsUtil.enqueueFlagged((byte) 1, positionX + hurtBox[0], positionY + hurtBox[1], hurtBox[2], hurtBox[3], false, 36, 16776960, 100);
    }

    /**
     * A running attack is not restarted; animStep is reset because draw indexes the shadow frames
     * with it for the attack's duration.
     */
    void startAttack() {
        if (attackTimer <= 0) {
            attackTimer = attackDuration;
            animStep = 0;
        }
    }

    /**
     * Queues this unit's sprites. Boxes are rebuilt first and projectiles aimed at it are
     * advanced, drawn and resolved before the attack or state checks, so hits still land during an
     * attack animation. The unit itself is skipped while frameId is -1 or the state is 19.
     */
    public void draw() {
        setupBoxes();
        if (frameId == -1) {
            return;
        }
        updateEffects(effects);
        // During an attack only the shadow sequence is drawn; the 24-entry table cycles frames 2
        // to 7 and is indexed by animStep, which startAttack reset to 0.
        if (attackTimer > 0) {
            attackTimer--;
            byte shadowFrames[] = {2, 3, 4, 5, 6, 7, 2, 3, 4, 5, 6, 7, 2, 3, 4, 5, 6, 7, 2, 3, 4, 5, 6, 7};

            drawShadow(positionX, positionY, (shadowFrames[animStep]));
            return;
        }

        if (state == 19) {
            return;
        }

        switch (unitType) {
            // The cursor stores tile coordinates, so they are scaled to pixels here. Tiles with
            // flag -1, the ones handleKey opens the build menu on, use image 3 at the tile's
            // corner; other tiles use image 4 at the tile's centre.
            case CURSOR:
                if (GameCanvasMain.screen.cellFlagAt(positionX, positionY) != -1) {
                    GraphicsUtil.enqueueImage(4,
                            positionX * TileMap.tileWidth + TileMap.tileWidth / 2,
                            positionY * TileMap.tileHeight + TileMap.tileHeight / 2, 3, (byte) 0, 1000);
                } else {
                    GraphicsUtil.enqueueImage(3, positionX *
                            TileMap.tileWidth, positionY * TileMap.tileHeight, 20, (byte) 0, 1000);
                }
                break;
            // Towers draw the ground image, the sprite for their level and the range ring; the
            // mirror flag depends on the tower type and, for the spear and special towers, on the
            // level.
            case TOWER_SWORD:
                drawBody(positionX - 12, positionY + 2, positionY);
                switch (towerLevel) {
                    case 1:
                        GraphicsUtil.drawPicture(38, frameId, positionX, positionY + drawYOffset, DataLoader.r0Frames, DataLoader.r0Index, facing == 4, false, positionY);
                        break;
                    case 2:
                        GraphicsUtil.drawPicture(38, frameId, positionX, positionY + drawYOffset, DataLoader.r0Frames, DataLoader.r0Index, facing == 4, false, positionY);
                        break;
                    case 3:
                        GraphicsUtil.drawPicture(38, frameId, positionX, positionY + drawYOffset, DataLoader.r0Frames, DataLoader.r0Index, facing == 4, false, positionY);
                        break;
                    default:
                        break;
                }
                drawTargetRing(drawX, drawY, rangeKind);
                break;
            case TOWER_BOW:
                drawBody(positionX - 12, positionY + 2, positionY);
                switch (towerLevel) {
                    case 1:
                        GraphicsUtil.drawPicture(40, frameId, positionX, positionY + drawYOffset, DataLoader.r5Frames, DataLoader.r5Index, facing == 2, false, positionY);
                        break;
                    case 2:
                        GraphicsUtil.drawPicture(40, frameId, positionX, positionY + drawYOffset, DataLoader.r5Frames, DataLoader.r5Index, facing == 2, false, positionY);
                        break;
                    case 3:
                        GraphicsUtil.drawPicture(40, frameId, positionX, positionY + drawYOffset, DataLoader.r5Frames, DataLoader.r5Index, facing == 2, false, positionY);
                        break;
                    default:
                        break;
                }
                drawTargetRing(drawX, drawY, rangeKind);
                break;
            case TOWER_MAGIC:
                drawBody(positionX - 12, positionY + 2, positionY);
                switch (towerLevel) {
                    case 1:
                        GraphicsUtil.drawPicture(41, frameId, positionX, positionY + drawYOffset, DataLoader.r6Frames, DataLoader.r6Index, facing == 4, false, positionY);
                        break;
                    case 2:
                        GraphicsUtil.drawPicture(41, frameId, positionX, positionY + drawYOffset, DataLoader.r6Frames, DataLoader.r6Index, facing == 4, false, positionY);
                        break;
                    case 3:
                        GraphicsUtil.drawPicture(41, frameId, positionX, positionY + drawYOffset, DataLoader.r6Frames, DataLoader.r6Index, facing == 4, false, positionY);
                        break;
                    default:
                        break;
                }
                drawTargetRing(drawX, drawY, rangeKind);
                break;
            case TOWER_SPEAR:
                drawBody(positionX - 12, positionY + 2, positionY);
                switch (towerLevel) {
                    case 1:
                        GraphicsUtil.drawPicture(42, frameId, positionX, positionY + drawYOffset, DataLoader.r7Frames, DataLoader.r7Index, facing == 2, false, positionY);
                        break;
                    case 2:
                        GraphicsUtil.drawPicture(42, frameId, positionX, positionY + drawYOffset, DataLoader.r7Frames, DataLoader.r7Index, facing == 2, false, positionY);
                        break;
                    case 3:
                        GraphicsUtil.drawPicture(42, frameId, positionX, positionY + drawYOffset, DataLoader.r7Frames, DataLoader.r7Index, facing == 4, false, positionY);
                        break;
                    default:
                        break;
                }
                drawTargetRing(drawX, drawY, rangeKind);
                break;
            case TOWER_SPECIAL:
                drawBody(positionX - 12, positionY + 2, positionY);
                switch (towerLevel) {
                    case 1:
                        GraphicsUtil.drawPicture(43, frameId, positionX, positionY + drawYOffset, DataLoader.r8Frames, DataLoader.r8Index, facing == 4, false, positionY);
                        break;
                    case 2:
                        GraphicsUtil.drawPicture(44, frameId, positionX, positionY + drawYOffset, DataLoader.r9Frames, DataLoader.r9Index, facing == 2, false, positionY);
                        break;
                    case 3:
                        GraphicsUtil.drawPicture(39, frameId, positionX, positionY + drawYOffset, DataLoader.r10Frames, DataLoader.r10Index, facing == 2, false, positionY);
                        break;
                    default:
                        break;
                }
                drawTargetRing(drawX, drawY, rangeKind);
                break;
            case HERO_A:
                // The one-shot star-skill effect appears when the hero is in power-up state 12, at
                // a fixed offset from the camera.
                if (state == 12 && needsSpawnFx) {
                    needsSpawnFx = false;
                    GameCanvasMain.addEffect(TileMap.cameraX + 160, TileMap.cameraY + 120, (byte) 44, 0, 0, 0);
                }
                lastX = positionX;
                lastY = positionY;
                drawBody(positionX - 12, positionY + 2, positionY);
                GraphicsUtil.drawPicture(65, frameId, positionX, positionY + drawYOffset, DataLoader.zhouyuFrames, DataLoader.zhouyuIndex, !facingLeft, false, positionY);
                // The spin trail spawns a kind-45 effect every fourth call and ends once
                // effectTimer passes 150; effectTimer is shared with the pound skill below.
                if (spinning) {
                    animTick++;
                    if (animTick % 4 == 0) {
                        GameCanvasMain.addEffect(positionX, positionY, (byte) 45, 0, 0, 0);
                    }
                    effectTimer++;
                    if (effectTimer > 150) {
                        effectTimer = 0;
                        spinning = false;
                    }
                }
                // effectTimer advances twice per call here. Starting from 0, the banner image
                // shows for the first 15 calls, then a kind-46 effect is spawned above each enemy
                // every fourth call, and the skill ends on the 76th call, when the count reaches
                // 152.
                if (poundSkillA) {
                    if (++effectTimer < 30) {
                        GraphicsUtil.enqueueImage(64,
                                TileMap.cameraX + 160 - 100,
                                TileMap.cameraY + 120 - 100, 20, (byte) 0, 1000);
                    } else {
                        if (++animTick % 4 == 0) {
                            for (int i = 0; i < game.enemies.size(); i++) {
                                Actor2 target = (Actor) game.enemies.elementAt(i);
                                GameCanvasMain.addEffect(target.positionX, target.positionY - 40, (byte) 46, 0, 0, 0);
                            }
                        }
                    }
                    ++effectTimer;
                    if (effectTimer > 150) {
                        effectTimer = 0;
                        poundSkillA = false;
                    }
                }
                break;
            case HERO_B:
                // Unlike the other heroes, this one spawns its star-skill effect in idle state 9:
                // eight kind-48 effects spaced 38 pixels apart, at heights from randomRange(20,
                // 120).
                if (state == 9 && needsSpawnFx) {
                    needsSpawnFx = false;
                    for (int i = 0; i < 8; i++) {
                        GameCanvasMain.addEffect(TileMap.cameraX + 20 + 38 * i, TileMap.cameraY + GameCanvasMain.randomRange(20, 120), (byte) 48, 0, 0, 0);
                    }
                }
                lastX = positionX;
                lastY = positionY;
                drawBody(positionX - 12, positionY + 2, positionY);
                GraphicsUtil.drawPicture(62, frameId, positionX, positionY + drawYOffset, DataLoader.xiahoudunFrames, DataLoader.xiahoudunIndex, !facingLeft, false, positionY);
                if (spinning) {
                    animTick++;
                    if (animTick % 4 == 0) {
                        GameCanvasMain.addEffect(positionX, positionY, (byte) 45, 0, 0, 0);
                    }
                    effectTimer++;
                    if (effectTimer > 150) {
                        effectTimer = 0;
                        spinning = false;
                    }
                }
                // Same timing as the first hero's pound skill, but the repeated effect appears 50
                // pixels above each tower instead of above each enemy.
                if (poundSkillB) {
                    if (++effectTimer < 30) {
                        GraphicsUtil.enqueueImage(63,
                                TileMap.cameraX + 160 - 100,
                                TileMap.cameraY + 120 - 100, 20, (byte) 0, 1000);
                    } else {
                        animTick++;
                        if (animTick % 4 == 0) {
                            for (int p = 0; p < game.towers.size(); p++) {
                                Actor2 tower = (Actor) game.towers.elementAt(p);
                                GameCanvasMain.addEffect(tower.positionX, tower.positionY - 50, (byte) 47, 0, 0, 0);
                            }
                        }
                    }
                    effectTimer++;
                    if (effectTimer > 150) {
                        effectTimer = 0;
                        poundSkillB = false;
                    }
                }
                break;
            case HERO_C:
                if (state == 12 && needsSpawnFx) {
                    needsSpawnFx = false;
                    GameCanvasMain.addEffect(TileMap.cameraX + 160, TileMap.cameraY + 120, (byte) 49, 0, 0, 0);
                }
                lastX = positionX;
                lastY = positionY;

                drawBody(positionX - 12, positionY + 2, positionY);
                GraphicsUtil.drawPicture(50, frameId, positionX, positionY + drawYOffset, DataLoader.shuguanyuFrames, DataLoader.shuguanyuIndex, !facingLeft, false, positionY);
                if (spinning) {
                    animTick++;
                    if (animTick % 4 == 0) {
                        GameCanvasMain.addEffect(positionX, positionY, (byte) 45, 0, 0, 0);
                    }
                    effectTimer++;
                    if (effectTimer > 150) {
                        effectTimer = 0;
                        spinning = false;
                    }
                }

                // effectTimer advances twice per call with a limit of 300: from 0, the banner
                // shows for 15 calls, then image 55 is drawn above game.player until the skill
                // ends on the 151st call.
                if (poundSkillC) {
                    effectTimer++;
                    if (effectTimer < 30) {
                        GraphicsUtil.enqueueImage(17,
                                TileMap.cameraX + 160 - 100,
                                TileMap.cameraY + 120 - 100, 20, (byte) 0, 1000);
                    } else {
                        GraphicsUtil.enqueueImage(55,
                                game.player.positionX + 10,
                                game.player.positionY - 80, 20, (byte) 0, 1000);
                    }
                    effectTimer++;
                    if (effectTimer > 300) {
                        effectTimer = 0;
                        poundSkillC = false;
                    }
                }
                break;
            // Enemies use one sprite sheet while walking (state 21) and a second one in any other
            // state; the HP bar sits 16 pixels left of and 40 pixels above the position.
            case ENEMY_A:
                drawBody(positionX - 12, positionY + 2, positionY);
                if (state == 21) {
                    GraphicsUtil.drawPicture(11, frameId, positionX, positionY + drawYOffset, DataLoader.enemy1_1Frames, DataLoader.enemy1_1Index, facingLeft, false, positionY);
                    drawHpBar(positionX - 16, positionY - 50 + 10);
                } else {
                    GraphicsUtil.drawPicture(12, frameId, positionX, positionY + drawYOffset, DataLoader.enemy1_2Frames, DataLoader.enemy1_2Index, facingLeft, false, positionY);
                    drawHpBar(positionX - 16, positionY - 50 + 10);
                }
                break;
            case ENEMY_B:
                drawBody(positionX - 12, positionY + 2, positionY);
                if (state == 21) {
                    GraphicsUtil.drawPicture(14, frameId, positionX, positionY + drawYOffset, DataLoader.bubingzhanjiang1Frames, DataLoader.bubingzhanjiang1Index, facingLeft, false, positionY);
                    drawHpBar(positionX - 16, positionY - 50 + 10);
                } else {
                    GraphicsUtil.drawPicture(15, frameId, positionX, positionY + drawYOffset, DataLoader.bubingzhanjiang2Frames, DataLoader.bubingzhanjiang2Index, facingLeft, false, positionY);
                    drawHpBar(positionX - 16, positionY - 50 + 10);
                }
                break;
            case ENEMY_C:
                drawBody(positionX - 12, positionY + 2, positionY);
                if (state == 21) {
                    GraphicsUtil.drawPicture(18, frameId, positionX, positionY + drawYOffset, DataLoader.cikexiao1Frames, DataLoader.cikexiao1Index, facingLeft, false, positionY);
                    drawHpBar(positionX - 16, positionY - 50 + 10);
                } else {
                    GraphicsUtil.drawPicture(19, frameId, positionX, positionY + drawYOffset, DataLoader.cikexiao2Frames, DataLoader.cikexiao2Index, facingLeft, false, positionY);
                    drawHpBar(positionX - 16, positionY - 50 + 10);
                }
                break;
            // Bosses draw their sprite and HP bar only while walking; in other states only the
            // ground image appears. Their mirror flag is the reverse of the ordinary enemies'.
            case BOSS_A:
                drawBody(positionX - 12, positionY + 2, positionY);
                if (state == 21) {
                    GraphicsUtil.drawPicture(62, frameId, positionX, positionY + drawYOffset, DataLoader.xiahoudun2Frames, DataLoader.xiahoudun2Index, !facingLeft, false, positionY);
                    drawHpBar(positionX - 16, positionY - 50 + 10);
                }
                break;
            case BOSS_B:
                drawBody(positionX - 12, positionY + 2, positionY);
                if (state == 21) {
                    GraphicsUtil.drawPicture(50, frameId, positionX, positionY + drawYOffset, DataLoader.shuguanyu2Frames, DataLoader.shuguanyu2Index, !facingLeft, false, positionY);
                    drawHpBar(positionX - 16, positionY - 50 + 10);
                }
                break;
            case BOSS_C:
                drawBody(positionX - 12, positionY + 2, positionY);
                if (state == 21) {
                    GraphicsUtil.drawPicture(65, frameId, positionX, positionY + drawYOffset, DataLoader.zhouyu2Frames, DataLoader.zhouyu2Index, !facingLeft, false, positionY);
                    drawHpBar(positionX - 16, positionY - 50 + 10);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ground image 7 placed by the caller, 12 pixels left of and 2 below the unit.
     */
    void drawBody(int x, int y, int z) {
        GraphicsUtil.enqueueImage(7, x, y, 36, (byte) 0, z);
    }

    /**
     * The third argument is used as the picture frame, which is how draw passes the shadow frame
     * number.
     */
    void drawShadow(int x, int y, int z) {
        GraphicsUtil.drawPicture(20, z, x, y, DataLoader.shot3Frames, DataLoader.shot3Index, false, false, y);
    }

    /**
     * The third argument is the frame; projectile code passes the 0 to 11 value from angleToDir.
     */
    void drawArrow(int x, int y, int z) {
        GraphicsUtil.drawPicture(46, z, x, y + drawYOffset, DataLoader.jianFrames, DataLoader.jianIndex, false, false, y);
    }

    // Shows the range ring while the cursor stands on this actor's cell
    void drawTargetRing(int x, int y, int rangeKind) {
        // The cursor's tile coordinates are scaled to pixels so both cell lookups use the same
        // units. The ring is drawn from the drawX, drawY and drawRadius fields, not from the x, y
        // and rangeKind parameters.
        if (GameCanvasMain.screen.cellIndexAt(positionX, positionY) == GameCanvasMain.screen.cellIndexAt(GameCanvasMain.cursor.positionX * TileMap.tileWidth, GameCanvasMain.cursor.positionY * TileMap.tileHeight)) {
            GraphicsUtil.enqueueEntry((byte) 2, drawX, drawY, drawRadius * 2, drawRadius * 2, 0, 360, false, 20, 16776960, 1000);
        }
    }

    /**
     * Input for the cursor unit; positions here are tile coordinates. Arrow-style negative codes
     * and the digit keys 2, 8, 4 and 6 (char codes 50, 56, 52, 54) only change facing, and update
     * then moves the cursor; 5 or the select code opens menus; '*', '#' and '0' (codes 42, 35, 48)
     * fire hero skills.
     */
    public void handleKey(int event) {
        if (disabled) {
            return;
        }
        // Records the key so that isFlagSet, as used in updateFacingInput, can see it.
        MainCanvas.setFlag(event);

        switch (event) {
            case -7:
                GameCanvasMain.effects.removeAllElements();
                break;
            case -6:
                MainCanvas.setScreen((byte) 3);
                GameCanvasMain.effects.removeAllElements();
                break;
            case -1:
            case 50:
                setFacing(DIR_UP);
                break;
            case -2:
            case 56:
                setFacing(DIR_DOWN);
                break;
            case -3:
            case 52:
                setFacing(DIR_LEFT);
                break;
            case -4:
            case 54:
                setFacing(DIR_RIGHT);
                break;
            case -5:
            case 53:
                // Ignored while stateCounts[0] is above 1 and stateCounts[1] is below 2.
                if (MainCanvas.stateCounts[0] > 1 && MainCanvas.stateCounts[1] < 2) {
                    return;
                }
                // Flag -1 marks a free tile, which opens the build menu unless a boss fight is on;
                // otherwise the tower on that tile, if any, opens the tower menu.
                if (GameCanvasMain.screen.cellFlagAt(positionX, positionY) == -1) {
                    if (GameCanvasMain.cursor.isBossFight) {
                        return;
                    }
                    GameMenuScreen.setState(GameMenuScreen.modeBuildMenu);
                    GameMenuScreen.upgradeLocked = false;
                    break;
                }
                int index = game.findTowerAt(positionX, positionY);
                if (index == -1) {
                    break;
                }

                Actor2 tower = (Actor) game.towers.elementAt(index);
                // The maxed and non-maxed branches open the same tower menu and block it in boss
                // fights the same way.
                if (tower.towerLevel == tower.maxTowerLevel) {
                    if (GameCanvasMain.cursor.isBossFight) {
                        return;
                    }
                    GameMenuScreen.setState(GameMenuScreen.modeTowerMenu);
                    break;
                }
                if (GameCanvasMain.cursor.isBossFight) {
                    return;
                }
                GameMenuScreen.setState(GameMenuScreen.modeTowerMenu);
                break;
            default:
                break;
            case 42:
                if (starSkillReady) {
                    switch (game.player.unitType) {
                        case HERO_A:
                            hasShield = true;
                            needsSpawnFx = true;
                            break;
                        case HERO_B:
                            hasBlade = true;
                            needsSpawnFx = true;
                            break;
                        case HERO_C:
                            hasBoots = true;
                            needsSpawnFx = true;
                            break;
                        default:
                            break;
                    }
                }
                // Cleared even when the skill was not ready or no hero type matched, so a second
                // press does nothing.
                starSkillReady = false;
                break;
            case 35:
                if (poundSkillReady) {
                    switch (game.player.unitType) {
                        case HERO_A:
                            poundSkillA = true;
                            break;
                        case HERO_B:
                            poundSkillB = true;
                            break;
                        case HERO_C:
                            poundSkillC = true;
                            break;
                        default:
                            break;
                    }
                }
                poundSkillReady = false;
                break;
            case 48:
                if (zeroSkillReady) {
                    spinning = true;
                }
                zeroSkillReady = false;
                break;
        }
        // Keeps both tile coordinates within 0 to mapSize - 1 on each axis after any key.
        positionX = (short) Math.max(0, positionX);
        positionX = (short) Math.min(positionX, TileMap.mapSize[0] - 1);
        positionY = (short) Math.max(0, positionY);
        positionY = (short) Math.min(positionY, TileMap.mapSize[1] - 1);
    }

    /**
     * Movement-only variant of handleKey: the same facing keys, no menus or skills, and the same
     * clamping.
     */
    public void handleEvent(int key) {
        if (disabled) {
            return;
        }
        MainCanvas.setFlag(key);
        switch (key) {
            case -1:
            case 50:
                setFacing(DIR_UP);
                break;
            case -2:
            case 56:
                setFacing(DIR_DOWN);
                break;
            case -3:
            case 52:
                setFacing(DIR_LEFT);
                break;
            case -4:
            case 54:
                setFacing(DIR_RIGHT);
                break;
            default:
                break;
        }
        positionX = (short) Math.max(0, positionX);
        positionX = (short) Math.min(positionX, TileMap.mapSize[0] - 1);
        positionY = (short) Math.max(0, positionY);
        positionY = (short) Math.min(positionY, TileMap.mapSize[1] - 1);
    }

    /**
     * Stops the cursor by clearing its facing, unless it is disabled or the game has finished; the
     * key argument is not read.
     */
    public void stopMoving(int key) {
        if (disabled) {
            return;
        }
        if (game.finished) {
            return;
        }
        setFacing(DIR_NONE);
    }

    /**
     * Changes state at once and restarts its animation, unlike writing only pendingState, which
     * update applies on the next tick.
     */
    public void setState(short a) {
        pendingState = a;
        animStep = 0;
        state = a;
    }

    /**
     * Keeps the previous facing; predictPosition saves and restores both fields because
     * moveAndSnap can turn the unit.
     */
    public void setFacing(byte a) {
        prevFacing = facing;
        facing = a;
    }

    public void setUnitType(byte id) {
        unitType = id;
    }

    /**
     * Lives drop by twice the damage. The reward branch runs only on the hit that takes lives from
     * above 0 to 0 or below, so a unit pays out once. Example: 50 lives and 30 damage give -10,
     * and -10 + 60 > 0, so it dies and pays; a later 10-damage hit gives -30, and -30 + 20 is not
     * above 0.
     */
    public void takeDamage(int damage, int hitType) {
        canHit = false;
        lives -= damage * 2;
        hurtTimer = 8;
        if (lives <= 0 && lives + damage * 2 > 0) {
            // Outside boss fights death is state 8; in a boss fight it is state 17, with shake
            // offsets between -40 and 40 from randomRange.
            if (!GameCanvasMain.cursor.isBossFight) {
                setState((short) 8);
            } else {
                setState((short) 17);
                shakeX = GameCanvasMain.randomRange(-40, 40);
                shakeY = GameCanvasMain.randomRange(-40, 40);
            }

            GameCanvasMain.addEffect(positionX, positionY - headHeight, hitType == 3 ? (byte) 40 : (byte) 8, facingLeft ? 1 : 0, 0, 0);
            // Enemies give 1 gold (2 while spinning) and 2 to the bonus counter chosen by
            // MainCanvas.bonusType; bosses give 4 gold (8 while spinning) and 8 to that counter.
            // Other types give nothing.
            switch (unitType) {
                case ENEMY_A:
                    if (spinning) {
                        game.gold += 2;
                    } else {
                        game.gold++;
                    }
                    switch (MainCanvas.bonusType) {
                        case 0:
                            game.bonusA += 2;
                            break;
                        case 1:
                            game.bonusB += 2;
                            break;
                        case 2:
                            game.bonusC += 2;
                            break;
                        default:
                            break;
                    }
                    break;
                case ENEMY_B:
                case ENEMY_C:
                    if (spinning) {
                        game.gold += 2;
                    } else {
                        game.gold++;
                    }
                    switch (MainCanvas.bonusType) {
                        case 0:
                            game.bonusA += 2;
                            break;
                        case 1:
                            game.bonusB += 2;
                            break;
                        case 2:
                            game.bonusC += 2;
                            break;
                        default:
                            break;
                    }
                    break;

                case BOSS_A:
                    if (spinning) {
                        game.gold += 8;
                    } else {
                        game.gold += 4;
                    }
                    switch (MainCanvas.bonusType) {
                        case 0:
                            game.bonusA += 8;
                            break;
                        case 1:
                            game.bonusB += 8;
                            break;
                        case 2:
                            game.bonusC += 8;
                            break;
                        default:
                            break;
                    }
                    break;
                case BOSS_B:
                    if (spinning) {
                        game.gold += 8;
                    } else {
                        game.gold += 4;
                    }
                    switch (MainCanvas.bonusType) {
                        case 0:
                            game.bonusA += 8;
                            break;
                        case 1:
                            game.bonusB += 8;
                            break;
                        case 2:
                            game.bonusC += 8;
                            break;
                        default:
                            break;
                    }
                    break;
                case BOSS_C:
                    if (spinning) {
                        game.gold += 8;
                    } else {
                        game.gold += 4;
                    }
                    switch (MainCanvas.bonusType) {
                        case 0:
                            game.bonusA += 8;
                            break;
                        case 1:
                            game.bonusB += 8;
                            break;
                        case 2:
                            game.bonusC += 8;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

        } else {
            // Surviving hits show effect 39 for hit type 3, 3 for type 2 and 2 for any other; type
            // 2 also drops the unit into state 25, the half-speed walk.
            switch (hitType) {
                case 3:
                    GameCanvasMain.addEffect(positionX, positionY - headHeight, (byte) 39, facingLeft ? 1 : 0, 0, 0);
                    break;
                default:
                    GameCanvasMain.addEffect(positionX, positionY - headHeight, (byte) 2, facingLeft ? 1 : 0, 0, 0);
                    break;
                case 2:
                    GameCanvasMain.addEffect(positionX, positionY - headHeight, (byte) 3, facingLeft ? 1 : 0, 0, 0);
                    break;
            }
            if (hitType == 2 && lives > 0) {
                setState((short) 25);
            }
        }
    }

    /**
     * Damage over time: ignored in states 19, 8, 17, 12 and 13, at least 1 per application, and
     * applied only when hurtTimer is 0, which it then sets to 15. Example: a = 10, b = 12 gives 1.
     * It is not doubled and skips takeDamage's rewards, going to state 8 even in boss fights.
     */
    public void takeDotDamage(int a, int b) {
        if (state == 19
             || state == 8
             || state == 17
             || state == 12
             || state == 13) {
            return;
        }
        int damage = a - b;
        if (damage < 1) {
            damage = 1;
        }
        if (hurtTimer == 0) {
            lives -= damage;
            hurtTimer = 15;
            GameCanvasMain.addEffect(positionX, positionY, (byte) 38, facingLeft ? 1 : 0, 0, 0);
            if (lives <= 0) {
                setState((short) 8);
            }
        }
    }

    /**
     * Scales stats with level d, linear for most and quadratic for layer. Example: d = 2 gives
     * maxLives 100, coins 100, attackDamage 70, maxHealth 5, cooldown 60, delay 10 and layer 30.
     */
    public void setDifficulty(int d) {
        maxLives = 60 + d * 20;
        coins = 60 + d * 20;
        attackDamage = 50 + d * 10;
        maxHealth = 3 + d;
        mana = 25 + d;
        energy = 25 + d;
        stamina = 5 + d;
        cooldown = 20 + d * 20;
        delay = 0 + d * 5;
        layer = 10 + 5 * d * d;
    }

    public void onCollide(int a2, int a3) {
    }

    /**
     * Any left or right key sets canHit again. Only while fully idle (state and pending state both
     * 9) does a left or right key start walking in that direction; left is checked first, so
     * holding both goes left.
     */
    public void updateFacingInput() {
        if (MainCanvas.isFlagSet(52)
                 || MainCanvas.isFlagSet(-3)
                 || MainCanvas.isFlagSet(54)
                 || MainCanvas.isFlagSet(-4)) {
            canHit = true;
        }
        if (state == 9 && pendingState == 9) {
            if (MainCanvas.isFlagSet(52)
                     || MainCanvas.isFlagSet(-3)) {
                facingLeft = true;
                setState((short) 21);
            } else if (MainCanvas.isFlagSet(54)
                     || MainCanvas.isFlagSet(-4)) {
                facingLeft = false;
                setState((short) 21);
            }
        }
    }

    // Queues a projectile: [x, y, type, dir, vx, vy, steps, damage, tick, targetX, targetY, style]
    public void addEffect(int x, int y, int type, int dir, int velX, int velY,
            int steps, int damage, int tick, int style) {
        // Slots 9 and 10 start at 0 and are filled only for lobbed shots, with the predicted
        // landing point. Records of types 0 to 2 land when updateEffects raises the tick to
        // exactly 5, so the start tick should be below 5.
        int effect[] = new int[12];
        effect[0] = x;
        effect[1] = y;
        effect[2] = type;
        effect[3] = dir;
        effect[4] = velX;
        effect[5] = velY;
        effect[6] = steps;
        effect[7] = damage;
        effect[8] = tick;
        effect[9] = 0;
        effect[10] = 0;
        effect[11] = style;
        effects.addElement(effect);
    }

    /**
     * Maps an angle in degrees to a 0 to 11 frame index in 30-degree sectors: under 30 gives 2,
     * then 1 and 0, then 11 down to 4, and 330 or more gives 3. Example: 100 gives 11; negative
     * angles give 2.
     */
    byte angleToDir(int angle) {
        if (angle < 30) {
            return 2;
        } else if (angle < 60) {
            return 1;
        } else if (angle < 90) {
            return 0;
        } else if (angle < 120) {
            return 11;
        } else if (angle < 150) {
            return 10;
        } else if (angle < 180) {
            return 9;
        } else if (angle < 210) {
            return 8;
        } else if (angle < 240) {
            return 7;
        } else if (angle < 270) {
            return 6;
        } else if (angle < 300) {
            return 5;
        } else if (angle < 330) {
            return 4;
        }
        return 3;
    }

    /**
     * Runs in update and only moves projectiles; ticks are advanced in updateEffects during draw.
     * Types 0 and 2 take their direction from game.directionOfAngle, type 1 from angleToDir, and
     * all three home on the actor's head at step size 2 once the tick is above 2.
     */
    public void moveEffects(Vector vector) {
        for (int i = vector.size() - 1; i >= 0; i--) {
            int[] effect = (int[]) vector.elementAt(i);
            boolean noDir = effect[3] == 0xFFFFFFFF;
            switch (effect[2]) {
                case 0:
                case 2:
                    // Aim at the actor once, then home in every tick
                    if (effect[8] == 3) {
                        // The y difference is negated before atan2, flipping the screen's downward
                        // y axis.
                        int angle = GraphicsUtil.atan2(positionX - effect[0],
                                -(positionY - effect[1]));
                        effect[3] = game.directionOfAngle(angle);
                    }
                    if (effect[8] > 2) {
                        int step[] = GameCanvasMain.computeStep(effect[0],
                                effect[1], positionX, positionY - headHeight, 2);
                        effect[0] += step[0];
                        effect[1] += step[1];
                    }
                    break;
                case 1:
                    if (effect[8] == 3) {
                        int angle = GraphicsUtil.atan2(positionX - effect[0],
                                -(positionY - effect[1]));
                        effect[3] = angleToDir(angle);
                    }
                    if (effect[8] > 2) {
                        int step[] = GameCanvasMain.computeStep(effect[0],
                                effect[1], positionX, positionY - headHeight, 2);
                        effect[0] += step[0];
                        effect[1] += step[1];
                    }
                    break;

                case 3:
                    // Lobbed shot aimed at where the actor will be
                    if (effect[8] == 3) {
                        // A lob aims at where the unit will be after 10 walking steps. Vertical
                        // speed starts at minus computeArc and grows by 1 per tick. Example: equal
                        // start and target heights with 11 steps give (121 - 0) / 22 = 5, so vy
                        // runs -5 to 5 and the net rise is 0. The first step is applied here, on
                        // the aiming tick.
                        int target[] = predictPosition(10);
                        effect[9] = target[0];
                        effect[10] = target[1];
                        effect[6] = estimateSteps(effect[0], target[0]);
                        effect[4] = clampDelta(effect[0], target[0], effect[6]);
                        effect[5] = -computeArc(effect[1], target[1], effect[6]);
                        effect[0] += effect[4];
                        effect[1] += effect[5];
                        effect[5]++;
                    }
                    if (effect[8] > 3) {
                        effect[0] += effect[4];
                        effect[1] += effect[5];
                        effect[5]++;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs in draw. Types 0 to 2: each call raises the tick, they are drawn on ticks 4 and 5, and
     * on tick 5 they snap to the actor's head, deal their damage with their type as hit type and
     * are removed; a record added at tick 0 lands on the fifth draw.
     */
    public void updateEffects(Vector vector) {
        int idx;
        int willRemove = 0;
        for (idx = vector.size() - 1; idx >= 0; idx--) {
            int req[] = (int[]) vector.elementAt(idx);
            willRemove = 0;
            switch (req[2]) {
                case 0:
                case 2:
                    if (++req[8] == 5) {
                        willRemove = 1;
                        req[0] = positionX;
                        req[1] = positionY - headHeight;
                    }
                    if (req[8] > 3) {
                        if (req[2] == 0) {
                            drawAttackFx(req[0], req[1], req[3]);
                        } else if (req[2] == 1) {
                            drawArrow(req[0], req[1], req[3]);
                        } else if (req[2] == 2) {
                            drawSkill(req[0], req[1], req[3]);
                        }
                    }
                    if (willRemove != 0) {
                        takeDamage(req[7], req[2]);
                        // A type-2 hit on a surviving unit starts its attack with chance steps *
                        // 15 from GameCanvasMain.chance, and otherwise slows it into state 25.
                        if (req[2] == 2 && lives > 0) {
                            if (GameCanvasMain.chance(req[6] * 15)) {
                                startAttack();
                            } else {
                                setState((short) 25);
                            }
                        }
                        vector.removeElementAt(idx);
                    }
                    break;
                case 1:
                    if (++req[8] == 5) {
                        willRemove = 1;
                        req[0] = positionX;
                        req[1] = positionY - headHeight;
                    }
                    if (req[8] > 3) {
                        if (req[2] == 0) {
                            drawAttackFx(req[0], req[1], req[3]);
                        } else if (req[2] == 1) {
                            drawArrow(req[0], req[1], req[3]);
                        } else if (req[2] == 2) {
                            drawSkill(req[0], req[1], req[3]);
                        }
                    }
                    if (willRemove != 0) {
                        takeDamage(req[7], req[2]);
                        if (req[2] == 2 && lives > 0) {
                            if (GameCanvasMain.chance(req[6] * 15)) {
                                startAttack();
                            } else {
                                setState((short) 25);
                            }
                        }
                        vector.removeElementAt(idx);
                    }
                    break;
                case 3:
                    // Lobs are drawn from tick 4 onward. Once the tick passes 3 + steps they snap
                    // to the predicted point, which covers any horizontal shortfall from truncated
                    // speeds, and deal hit-type-3 damage; with 11 steps that is the fifteenth draw
                    // from tick 0.
                    if (++req[8] > 3) {
                        if (req[8] > 3 + req[6]) {
                            req[0] = req[9];
                            req[1] = req[10];
                        }

                        drawHitEffect(req[0], req[1], req[11]);
                    }
                    if (req[8] > 3 + req[6]) {
                        takeDamage(req[7], req[2]);
                        vector.removeElementAt(idx);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Simulates the given number of walking steps and restores the actor afterwards
    int[] predictPosition(int steps) {
        int pos[] = new int[2];
        int savedX = positionX;
        int savedY = positionY;
        int savedFacing = facing;
        int savedPrevFacing = prevFacing;
        boolean savedFacingLeft = facingLeft;
        for (int i = 0; i < steps; i++) {
            switch (facing) {
                case 1: {
                    moveAndSnap(0, -speedY);
                    break;
                }
                case 2: {
                    facingLeft = false;
                    moveAndSnap(speedX, 0);
                    break;
                }
                case 3: {
                    moveAndSnap(0, speedY);
                    break;
                }
                case 4: {
                    facingLeft = true;
                    moveAndSnap(-speedX, 0);
                    break;
                }
                default:
                    break;
            }
        }
        pos[0] = positionX;
        pos[1] = positionY;
        facing = savedFacing;
        prevFacing = savedPrevFacing;
        facingLeft = savedFacingLeft;
        positionX = savedX;
        positionY = savedY;
        return pos;
    }

    /**
     * Horizontal distances whose truncated tenth is below 12 (up to 119 pixels) take 11 steps;
     * longer ones take |d| / 12 + 1. Example: 200 gives 20, which is not below 12, so 200 / 12 + 1
     * = 17.
     */
    public int estimateSteps(int from, int to) {
        int steps = 0;
        if (Math.abs((to - from) / 10) < MAX_STEPS) {
            steps = 11;
        } else {
            steps = Math.abs(to - from) / MAX_STEPS + 1;
        }
        return steps;
    }

    /**
     * Per-tick horizontal speed, truncated toward zero and capped at 12 either way. Example: 200
     * over 17 steps gives 11.
     */
    public int clampDelta(int from, int to, int steps) {
        int delta = 0;
        delta = (to - from) / steps;
        if (delta > MAX_STEPS) {
            delta = MAX_STEPS;
        }
        if (delta < -MAX_STEPS) {
            delta = -MAX_STEPS;
        }
        return delta;
    }

    /**
     * Upward launch speed so that a shot rising and then slowing by 1 per tick covers y2 - y1 in
     * the given steps. Example: y1 = 100, y2 = 120, 11 steps gives (121 - 40) / 22 = 3.
     */
    int computeArc(int y1, int y2, int steps) {
        return ((steps * steps) - ((y2 - y1) * 2)) / (2 * steps);
    }

    void drawHitEffect(int x, int y, int type) {
        int src[][] = {
            {0, 0, 15, 14},
            {16, 0, 15, 14},
            {0, 16, 15, 14},
            {16, 16, 15, 15}
        };
        int src2[][] = {
            {0, 0, 23, 22},
            {24, 0, 23, 21},
            {50, 0, 23, 22},
            {74, 0, 22, 23}
        };
        // The source rectangle cycles with MainCanvas.frameCount % 4 to animate the impact; style
        // 3 uses image 54 and its larger rectangles, any other style image 53.
        if (type == 3) {
            GraphicsUtil.enqueueInts(54, x, y, src2[MainCanvas.frameCount % 4], 33, (byte) 0, positionY + 1);
        } else {
            GraphicsUtil.enqueueInts(53, x, y, src[MainCanvas.frameCount % 4], 33, (byte) 0, positionY + 1);
        }
    }

    void drawSkill(int x, int y, int type) {
        // Maps direction codes 1 to 8 to frames 8 to 15 in the order 1, 5, 2, 6, 3, 7, 4, 8; any
        // other code uses frame 0. The picture sits 10 pixels below y.
        int index = 0;
        switch (type) {
            case 1:
                index = 8;
                break;
            case 2:
                index = 10;
                break;
            case 3:
                index = 12;
                break;
            case 4:
                index = 14;
                break;
            case 5:
                index = 9;
                break;
            case 6:
                index = 11;
                break;
            case 7:
                index = 13;
                break;
            case 8:
                index = 15;
                break;
            default:
                break;
        }
        GraphicsUtil.drawPicture(47, index, x, y + 10, DataLoader.skillFrames, DataLoader.skillIndex, false, false, y);
    }

    void drawAttackFx(int x, int y, int type) {
        // fxFrame is a per-actor field that cycles 1, 2, 3 on each call. The sprite is mirrored
        // when facing is 4 or 2, and not otherwise.
        if (++fxFrame > 3) {
            fxFrame = 1;
        }
        if (facing == 4) {
            GraphicsUtil.drawPicture(38, fxFrame, x, y + drawYOffset, DataLoader.shot2Frames, DataLoader.shot2Index, facing == 4, false, y);
        } else {
            GraphicsUtil.drawPicture(38, fxFrame, x, y + drawYOffset, DataLoader.shot2Frames, DataLoader.shot2Index, facing == 2, false, y);
        }
    }

    void drawIcon(int x, int y, int type) {
        int src[][] = {
            {0, 0, 16, 33},
            {16, 1, 28, 25},
            {44, 1, 28, 25},
            {72, 10, 33, 16}
        };
        // type selects the source rectangle through fx and the transform byte through fy; types 1
        // and 9 or more, and any other unlisted value, use rectangle 0 with transform 0.
        int fx = 0, fy = 0;
        switch (type) {
            case 2:
                fx = 3;
                break;
            case 3:
                fy = 2;
                fx = 0;
                break;
            case 4:
                fy = 1;
                fx = 3;
                break;
            case 5:
                fx = 1;
                break;
            case 6:
                fx = 2;
                break;
            case 7:
                fx = 2;
                fy = 1;
                break;
            case 8:
                fx = 1;
                fy = 1;
                break;
            default:
                break;
        }
        GraphicsUtil.enqueueInts(45, x, y, src[fx], 3, (byte) fy, positionY + 1);
    }

    /**
     * Tower damage grows linearly with level. Example: at level 2, sword 20, bow 175, magic 50,
     * spear 100 and special 350; non-tower types keep their current damage.
     */
    void setDamage(int type, int power) {
        switch (type) {
            case TOWER_SWORD:
                attackDamage = power * 10;
                break;
            case TOWER_BOW:
                attackDamage = power * 100 - 25;
                break;
            case TOWER_MAGIC:
                attackDamage = power * 25;
                break;
            case TOWER_SPEAR:
                attackDamage = power * 50;
                break;
            case TOWER_SPECIAL:
                attackDamage = power * 150 + 50;
                break;
            default:
                break;
        }
    }

    void setHealthFor(int type, int wave) {
        // Enemy and boss types overwrite this below, so a wave-0 life of 1 remains only for other
        // types.
        if (wave == 0) {
            lives = 1;
        }
        // Example: at wave 2, enemies get 700 lives and bosses 1276. Because takeDamage subtracts
        // twice the damage, a wave-0 enemy with 100 lives dies from a single 50-damage hit.
        switch (type) {
            case ENEMY_A:
                maxLives = 300 * wave + 100;
                lives = maxLives;
                break;
            case ENEMY_B:
                maxLives = 300 * wave + 100;
                lives = maxLives;
                break;
            case ENEMY_C:
                maxLives = 300 * wave + 100;
                lives = maxLives;
                break;
            case BOSS_A:
            case BOSS_B:
            case BOSS_C:
                maxLives = 600 * wave + 76;
                lives = maxLives;
                break;
            default:
                break;
        }
    }

    void setStepFor(int type, int wave) {
        // Heroes move 8 pixels per tick, enemies 4 and bosses 2; any other type keeps the field's
        // initial 4. These values are halved in state 25.
        switch (type) {
            case HERO_A:
                speedX = 8;
                speedY = 8;
                break;
            case HERO_B:
                speedX = 8;
                speedY = 8;
                break;
            case HERO_C:
                speedX = 8;
                speedY = 8;
                break;
            case ENEMY_A:
            case ENEMY_B:
                speedX = 4;
                speedY = 4;
                break;
            case ENEMY_C:
                speedX = 4;
                speedY = 4;
                break;
            case BOSS_A:
            case BOSS_B:
            case BOSS_C:
                speedX = 2;
                speedY = 2;
                break;
            default:
                break;
        }
    }

}
