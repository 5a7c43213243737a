/*
 * Drives a Robocode team robot with anti-gravity movement. Each pass of the run loop adds
 * repulsion from 17 fixed field points, and each enemy scan adds repulsion from that enemy. Both
 * update the shared xForce/yForce totals, decaying them by 0.9 before adding. Every update steers
 * toward the direction of the net force plus wall terms, drives ahead without limit and slows on
 * sharp turns. The scan handler also fires whenever the gun is cool and swings the gun and radar
 * toward the nearest enemy seen since the last shot. Teammates are ignored.
 */
package halloffame;

import java.awt.Color;
import java.awt.geom.Point2D;

import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.TeamRobot;
import robocode.util.Utils;

public class IDKbot
		extends TeamRobot {

	/**
	 * Scales bullet power, computed as energy * 45 / distance. For example, energy 100 at 900 px
	 * gives 5, which the engine caps at 3.
	 */
	private final static double GUN_FACTOR = 45.0;

	/**
	 * Net repulsion components shared by the run loop and onScannedRobot; each update multiplies
	 * them by 0.9 first, so older pushes fade.
	 */
	private double xForce = 0;

	private double yForce = 0;

	/**
	 * Name of the closest enemy seen since the last shot; only scans of this robot steer the gun
	 * and radar.
	 */
	private String lastTarget;

	/**
	 * Reset to infinity after each shot, so the next scanned enemy always becomes the target.
	 */
	private double lastDistance;

	// Fixed points on the field edges and centre that push the robot away
	Point2D.Double AntiGravityPoints[] = new Point2D.Double[17];

	/**
	 * atan2(dx, dy) yields a compass angle (0 = north, clockwise), matching Robocode headings;
	 * callers add the heading back to get an absolute bearing.
	 */
	private double ComputeBearing(Point2D.Double p) {
		double angle = Math.atan2(p.getX() - getX(), p.getY() - getY());

		// Return the angle required to get to point P from the current location
		return angle - getHeadingRadians();
	}

	/**
	 * run: IDK's default behavior
	 */
	public void run() {
		// Set colors
		setColors(Color.white, new Color(0x80, 0, 0x80), new Color(0x80, 0, 0x80));
		setRadarColor(new Color(0x80, 0xff, 0x80));
		setBulletColor(new Color(0x80, 0xff, 0x80));
		// Lets the gun hold its aim while the body keeps turning to follow the force.
		setAdjustGunForRobotTurn(true);

		//Initialise all the points
		AntiGravityPoints[0] = new Point2D.Double(0, 0);
		AntiGravityPoints[1] = new Point2D.Double(getBattleFieldWidth(), 0);
		AntiGravityPoints[2] = new Point2D.Double(getBattleFieldWidth(), getBattleFieldHeight());
		AntiGravityPoints[3] = new Point2D.Double(0, getBattleFieldHeight());

		AntiGravityPoints[4] = new Point2D.Double(getBattleFieldWidth() / 2, getBattleFieldHeight() / 2);

		AntiGravityPoints[5] = new Point2D.Double(((getBattleFieldWidth() / 4)), (0));
		AntiGravityPoints[6] = new Point2D.Double((((getBattleFieldWidth() / 4) * 2)), (0));
		AntiGravityPoints[7] = new Point2D.Double((((getBattleFieldWidth() / 4) * 3)), (0));

		AntiGravityPoints[8] = new Point2D.Double(((getBattleFieldWidth() / 4)), (getBattleFieldHeight()));
		AntiGravityPoints[9] = new Point2D.Double((((getBattleFieldWidth() / 4) * 2)), (getBattleFieldHeight()));
		AntiGravityPoints[10] = new Point2D.Double((((getBattleFieldWidth() / 4) * 3)), (getBattleFieldHeight()));

		AntiGravityPoints[11] = new Point2D.Double((0), ((getBattleFieldHeight() / 4)));
		AntiGravityPoints[12] = new Point2D.Double((0), (((getBattleFieldHeight() / 4) * 2)));
		AntiGravityPoints[13] = new Point2D.Double((0), (((getBattleFieldHeight() / 4) * 3)));

		AntiGravityPoints[14] = new Point2D.Double((getBattleFieldWidth()), ((getBattleFieldHeight() / 4)));
		AntiGravityPoints[15] = new Point2D.Double((getBattleFieldWidth()), (((getBattleFieldHeight() / 4) * 2)));
		AntiGravityPoints[16] = new Point2D.Double((getBattleFieldWidth()), (((getBattleFieldHeight() / 4) * 3)));

		//Detect and find the target
		lastDistance = Double.POSITIVE_INFINITY;
		setTurnRadarRightRadians(Double.POSITIVE_INFINITY); // keep turning radar right

		// Loop forever
		double distance = 0.0;
		double AbsBearing = 0.0;
		while (true) {
			//Calculate anti-gravity points for movement

			for (int i = 0; i < 17; i++) {
				AbsBearing = ComputeBearing(AntiGravityPoints[i]) + getHeadingRadians();
				distance = AntiGravityPoints[i].distance(getX(), getY());
				// Subtracting sin/cos over distance pushes away from the point, weighted
				// 1/distance; a point 200 px due north adds -1/200 to yForce.
				xForce *= .9;
				xForce -= Math.sin(AbsBearing)/ distance;
				yForce *= .9;
				yForce -= Math.cos(AbsBearing)/ distance;
				// 1/x pushes east near the west wall and -1/(width - x) pushes west near the east
				// wall; the y terms work the same way.
				setTurnRightRadians(Utils.normalRelativeAngle(Math.atan2(xForce + 1.0 / getX() - 1.0 / (getBattleFieldWidth() - getX()), yForce + 1.0 / getY() - 1.0 / (getBattleFieldHeight() - getY())) - getHeadingRadians()));
				setAhead(Double.POSITIVE_INFINITY);
				// Turn remaining is in degrees: 60 left gives 7, while 30 gives 14, which the
				// engine caps at 8.
				setMaxVelocity(420 / getTurnRemaining());
			}
			// Commits the queued orders once per tick; only the last of the 17 steering settings
			// takes effect.
			execute();
		}

	}

	/**
	 * onScannedRobot: What to do when I see a robot
	 */
	public void onScannedRobot(ScannedRobotEvent e) {
		// Ignore teammates
		if (isTeammate(e.getName()))
			return;
		double AbsBearing = e.getBearingRadians() + getHeadingRadians();
		double distance = e.getDistance();
		xForce *= .9;
		xForce -= Math.sin(AbsBearing) / distance;
		yForce *= .9;
		yForce -= Math.cos(AbsBearing) / distance;
		setTurnRightRadians(Utils.normalRelativeAngle(Math.atan2(xForce + 1.0 / getX() - 1.0 / (getBattleFieldWidth() - getX()), yForce + 1.0 / getY() - 1.0 / (getBattleFieldHeight() - getY())) - getHeadingRadians()));
		setAhead(Double.POSITIVE_INFINITY);
		setMaxVelocity(420 / getTurnRemaining());

		// Set fire power based on distance
		if (getGunHeat() == 0) {
			setFireBullet(getEnergy() * GUN_FACTOR / distance);
			lastDistance = Double.POSITIVE_INFINITY;
		}


		// Keeps the nearer of the stored target and this enemy.
		if (lastDistance > distance) {
				lastDistance = distance;
				lastTarget = e.getName();
			}
		if (e.getName().equals(lastTarget)) {
			if (getGunHeat()<1) {
				// Turning left by the remaining amount flips the sweep direction on each scan of
				// the target, keeping the radar near it while the gun is nearly cool.
				setTurnRadarLeft(getRadarTurnRemaining());
			}
			// Aims straight at the enemy's current bearing, with no lead.
			setTurnGunRightRadians(Utils.normalRelativeAngle(AbsBearing - getGunHeadingRadians()));
		}


	}

	/**
	 * onHitByBullet: What to do when you're hit by a bullet
	 */
	public void onHitByBullet(HitByBulletEvent e) {

	}

	/**
	 * onHitWall: What to do when you hit a wall
	 */
	public void onHitWall(HitWallEvent e) {
	}

	public void onBulletMissedEvent(BulletMissedEvent e) {

	}
}
