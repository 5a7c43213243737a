/*
 * Runs real Robocode battles through one shared engine and checks IDKbot's behaviour from the turn
 * snapshots each battle records. startEngine writes the config and team files, then runs a
 * one-round duel whose turns several tests reuse. Other tests run their own battles through
 * battle, which needs the engine from startEngine and must finish before closeEngine.
 * bulletsOfIDKbot keeps the bullets owned by robot 0, so assertions can check their colour, power
 * and victim.
 */
package halloffame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;
import robocode.util.Utils;

/** Real battles on an 800x600 field; IDKbot is robot 0. The sample robots' jar is in target/robots. */
public class IDKbotTest {

	private static RobocodeEngine engine;

	/**
	 * Turns of the shared duel, in order; tests only read it.
	 */
	private static List<ITurnSnapshot> duel;

	@BeforeClass
	public static void startEngine() throws Exception {
		File dir = new File("target").getAbsoluteFile();
		new File(dir, "config").mkdirs();
		// The class folder is the robot halloffame.IDKbot*.
		Files.write(new File(dir, "config/robocode.properties").toPath(),
				("robocode.options.development.path=" + new File(dir, "classes")).getBytes());
		// In a Pair battle the team members come first, so index 1 is the teammate duck and index
		// 2 the enemy.
		Files.write(new File(dir, "robots/Pair.team").toPath(), "team.members=halloffame.IDKbot*,sample.SittingDuck".getBytes());
		engine = new RobocodeEngine(dir);
		duel = battle("halloffame.IDKbot*,sample.SittingDuck", 1, 300, 250, 600, 450);
	}

	@AfterClass
	public static void closeEngine() {
		engine.close();
	}

	/** Runs a battle; the robots start at the x, y pairs given, heading north. */
	private static List<ITurnSnapshot> battle(String robots, int rounds, double... at) {
		List<ITurnSnapshot> turns = new ArrayList<>();
		List<String> errors = new ArrayList<>();
		BattleAdaptor listener = new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				turns.add(e.getTurnSnapshot());
			}

			public void onBattleError(BattleErrorEvent e) {
				errors.add(e.getError());
			}
		};
		// Each robot takes one x, y pair, so six values give three setups.
		RobotSetup[] setups = new RobotSetup[at.length / 2];
		for (int i = 0; i < setups.length; i++)
			setups[i] = new RobotSetup(at[2 * i], at[2 * i + 1], 0.0);
		// A fixed seed before every battle makes runs repeatable, so the thresholds observed once
		// keep holding.
		RandomFactory.resetDeterministic(1);
		engine.addBattleListener(listener);
		// Passing true makes runBattle block until the battle ends, so turns is complete when it
		// is returned.
		engine.runBattle(new BattleSpecification(new BattlefieldSpecification(800, 600), rounds, 450, .1, 50, false,
				engine.getLocalRepository(robots), setups), true);
		engine.removeBattleListener(listener);
		// An empty error list prints as "[]", so any battle error fails the test with its text
		// shown.
		assertEquals("[]", errors.toString());
		return turns;
	}

	private static List<IBulletSnapshot> bulletsOfIDKbot(List<ITurnSnapshot> turns) {
		List<IBulletSnapshot> bullets = new ArrayList<>();
		for (ITurnSnapshot t : turns)
			for (IBulletSnapshot b : t.getBullets())
				if (b.getOwnerIndex() == 0)
					bullets.add(b);
		return bullets;
	}

	@Test
	public void fightsInItsColours() {
		IRobotSnapshot me = duel.get(duel.size() - 1).getRobots()[0];
		assertEquals(0xFFFFFFFF, me.getBodyColor());
		assertEquals(0xFF800080, me.getGunColor());
		assertEquals(0xFF80FF80, me.getRadarColor());
		assertEquals(0xFF80FF80, bulletsOfIDKbot(duel).get(0).getColor());
		assertTrue(me.getEnergy() > 0);
	}

	@Test
	public void keepsOffTheWallsAndMoving() {
		int living = 0, nearWall = 0, still = 0;
		for (ITurnSnapshot t : battle("halloffame.IDKbot*,sample.SittingDuck", 5, 300, 250, 600, 450)) {
			IRobotSnapshot me = t.getRobots()[0];
			if (me.getState().isDead())
				continue;
			living++;
			// Counts turns within 60 of the nearest wall; at x 50 the minimum is 50.
			if (Math.min(Math.min(me.getX(), 800 - me.getX()), Math.min(me.getY(), 600 - me.getY())) < 60)
				nearWall++;
			if (me.getVelocity() == 0)
				still++;
		}
		// Integer division: with 1000 living turns, under 100 may be near a wall and under 250
		// standing still.
		assertTrue(nearWall < living / 10);
		assertTrue(still < living / 4);
	}

	@Test
	public void radarStaysOnTheTargetWhileTheGunIsCool() {
		boolean on = false;
		int held = 0, within = 0;
		double last = 0;
		for (ITurnSnapshot t : duel) {
			IRobotSnapshot me = t.getRobots()[0], duck = t.getRobots()[1];
			if (duck.getState().isDead())
				break;
			// atan2 of dx, dy gives a compass bearing (0 north, clockwise), matching the radar
			// heading. The difference is normalised to -π..π.
			double off = Utils.normalRelativeAngle(
					Math.atan2(duck.getX() - me.getX(), duck.getY() - me.getY()) - me.getRadarHeading());
			// The radar is on the duck once it has swept across it.
			on = me.getGunHeat() < 1 && (on || last * off <= 0 && Math.abs(off) < 1);
			last = off;
			if (on) {
				held++;
				if (Math.abs(off) < Math.PI / 2)
					within++;
			}
		}
		// Seen: all such turns with the lock, half without; the margin allows for a skipped turn.
		assertTrue(held > 10 && within >= held * 0.9);
	}

	@Test
	public void firesAndDestroysTheDuck() {
		assertTrue(duel.get(duel.size() - 1).getRobots()[1].getState().isDead());
		for (IBulletSnapshot b : bulletsOfIDKbot(duel))
			assertTrue(b.getPower() <= 3);
	}

	@Test
	public void hitsTheNearerOfTwoEnemiesFirst() {
		// The duck at 200,150 is about 141 away and the one at 700,500 about 472, so the first hit
		// should land on index 2.
		for (IBulletSnapshot b : bulletsOfIDKbot(battle("halloffame.IDKbot*,sample.SittingDuck,sample.SittingDuck", 1,
				300, 250, 700, 500, 200, 150)))
			if (b.getVictimIndex() >= 0) {
				assertEquals(2, b.getVictimIndex());
				return;
			}
		fail("no hit");
	}

	@Test
	public void neverFiresAtATeammate() {
		int enemyHits = 0;
		// The teammate starts nearer than the enemy, so nearness alone would pick it.
		for (IBulletSnapshot b : bulletsOfIDKbot(battle("Pair*,sample.SittingDuck", 1, 300, 250, 200, 150, 700, 500))) {
			assertTrue(b.getVictimIndex() != 1);
			if (b.getVictimIndex() == 2)
				enemyHits++;
		}
		assertTrue(enemyHits > 0);
	}
}
