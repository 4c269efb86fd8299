import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import com.sun.j3d.utils.geometry.Stripifier;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.util.ListIterator;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Locale;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class ViewDisplayArea extends DisplayArea {

	/**
	 * These are field initializers, so the canvas and universe exist before the constructor body
	 * runs.
	 */
	private GraphicsConfiguration config = SimpleUniverse
			.getPreferredConfiguration();
	private Canvas3D myCanvas3D = new Canvas3D(config);
	private VirtualUniverse myUniverse = new VirtualUniverse();
	/**
	 * The constructor adds exactly two branches to this single Locale: the view branch and the
	 * content branch.
	 */
	private Locale myLocale = new Locale(myUniverse);

	// Java 3D scene graph objects
	private BranchGroup myContentBranch;
	private BranchGroup myPopUpGroup;
	private BranchGroup myScene;
	private TransformGroup rotationGroup;

	public ViewDisplayArea(PopUp incomingPopUp, WorkShop incomingTopLevel) {
		super(incomingPopUp, incomingTopLevel);

		// View branch
		myLocale.addBranchGraph(buildViewBranch(myCanvas3D));

		// Content branch.
		myContentBranch = buildContentBranch();
		// Capabilities cannot be changed once a branch is live. This one has to be set before
		// addBranchGraph.
		myContentBranch.setCapability(BranchGroup.ALLOW_DETACH);
		myLocale.addBranchGraph(myContentBranch);

		setSize(275, 275);
		setLayout(new BorderLayout());
		add("Center", myCanvas3D);
		setVisible(true);
	}

	protected BranchGroup buildViewBranch(Canvas3D c) {

		// Create some nodes
		BranchGroup vpBranch = new BranchGroup();
		Transform3D t3d = new Transform3D();

		// The eye sits one unit up the z axis and looks toward the origin along -z, the Java 3D
		// default direction.
		t3d.set(new Vector3f(0.0f, 0.0f, +1.0f));

		TransformGroup tg = new TransformGroup(t3d);

		ViewPlatform vp = new ViewPlatform();
		tg.addChild(vp);
		vpBranch.addChild(tg);

		View v = new View();
		PhysicalBody physicalBody = new PhysicalBody();
		// no sensors
		PhysicalEnvironment physicalEnvironment = new PhysicalEnvironment(0);
		v.setPhysicalBody(physicalBody);
		v.setPhysicalEnvironment(physicalEnvironment);
		// Nothing renders unless the canvas is added and the platform is attached.
		v.addCanvas3D(c);
		v.attachViewPlatform(vp);

		return vpBranch;
	}

	/**
	 * Method to add lights to the scene
	 */
	public void addLights(BranchGroup vpBranch) {

		// Temp spot to make lights
		BoundingSphere b = new BoundingSphere();

		Color3f lightColor;
		Vector3f lightDir;
		DirectionalLight light;

		// Setup the ambient light, a dim fill so that the directional lights shade the faces
		lightColor = new Color3f(0.3f, 0.3f, 0.3f);
		AmbientLight ambLight = new AmbientLight(lightColor);
		// The default BoundingSphere has radius 1 at the origin. Only geometry inside it is lit by
		// these lights.
		ambLight.setInfluencingBounds(b);

		// Setup the directional lights
		lightColor = new Color3f(1.0f, 1.0f, 1.0f);
		// The main light is white. light2 comes from the opposite direction at half strength, and
		// light3 is faint.
		lightDir = new Vector3f(-1.0f, 1.0f, 1.0f);
		light = new DirectionalLight(lightColor, lightDir);
		light.setInfluencingBounds(b);

		Color3f lightColor2 = new Color3f(0.5f, 0.5f, 0.5f);
		Vector3f lightDir2 = new Vector3f(1.0f, -1.0f, -1.0f);
		DirectionalLight light2 = new DirectionalLight(lightColor2, lightDir2);
		light2.setInfluencingBounds(b);

		Color3f lightColor3 = new Color3f(0.2f, 0.2f, 0.2f);
		Vector3f lightDir3 = new Vector3f(0.0f, 1.0f, 1.0f);
		DirectionalLight light3 = new DirectionalLight(lightColor3, lightDir3);
		light3.setInfluencingBounds(b);

		// Add the lights
		vpBranch.addChild(ambLight);
		vpBranch.addChild(light);
		vpBranch.addChild(light2);
		vpBranch.addChild(light3);
	}

	/**
	 * Builds a shape from an array of outline points
	 * 
	 * @param thePoint
	 *            the corners of the polygon
	 * @return the shape node
	 */
	protected Node buildShape(Point3f[] thePoint) {

		int numVertices = thePoint.length;
		GeometryInfo gi;

		// Three or four corners use the plain triangle or quad forms. Any other count becomes one
		// polygon with one contour, which GeometryInfo triangulates.
		if (numVertices == 3) {
			gi = new GeometryInfo(GeometryInfo.TRIANGLE_ARRAY);
			gi.setCoordinates(thePoint);
		} else if (numVertices == 4) {
			gi = new GeometryInfo(GeometryInfo.QUAD_ARRAY);
			gi.setCoordinates(thePoint);
		} else {
			gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);

			// a single polygon with one contour
			int stripCounts[] = { numVertices };
			gi.setCoordinates(thePoint);
			gi.setStripCounts(stripCounts);
			int contourCounts[] = { 1 };
			gi.setContourCounts(contourCounts);

		}

		// Generate normals to shade the object
		NormalGenerator ng = new NormalGenerator(Math.PI);
		// A crease angle of PI creases no edge, so normals are smoothed across the whole shape.
		ng.generateNormals(gi);

		// Create stripifier to generate faster geometry
		Stripifier st = new Stripifier();
		st.stripify(gi);

		// Create the shape3d and appearance
		Shape3D shape = new Shape3D();
		Appearance ap = new Appearance();

		// Setup the material parameters
		Color3f ambColor = new Color3f(1.0f, 1.0f, 1.0f);
		Color3f emsvColor = new Color3f(0.0f, 0.0f, 0.0f);
		Color3f difColor = new Color3f(1.0f, 1.0f, 1.0f);
		Color3f specColor = new Color3f(1.0f, 1.0f, 1.0f);
		// Shininess is on Java 3D's 1 to 128 scale.
		ap.setMaterial(new Material(ambColor, emsvColor, difColor, specColor,
				50.0f));

		PolygonAttributes pAtt = new PolygonAttributes();
		// Both sides are drawn and back-face normals are flipped, so a plane stays lit from either
		// side as it turns.
		pAtt.setCullFace(PolygonAttributes.CULL_NONE);
		pAtt.setBackFaceNormalFlip(true);

		ap.setPolygonAttributes(pAtt);

		shape.setAppearance(ap);

		// Attach the GeometryArray
		shape.setGeometry(gi.getGeometryArray());

		return shape;
	}

	/**
	 * Build the content branch of the scene graph
	 */
	protected BranchGroup buildContentBranch() {

		BranchGroup contentBranch = new BranchGroup();

		// Create rotation matrix
		rotationGroup = new TransformGroup();
		// Both capabilities are needed while live: MouseRotate reads and writes this transform,
		// and resetRotation writes it.
		rotationGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		rotationGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

		// Create the rotator
		MouseRotate rotator = new MouseRotate();

		rotator.setTransformGroup(rotationGroup);

		// The behavior runs only while the view's activation region meets this default sphere.
		rotator.setSchedulingBounds(new BoundingSphere());

		rotationGroup.addChild(rotator);

		// Create Transform group
		Transform3D t3DFit = new Transform3D();
		// Scales by 0.006 and then shifts z by 0.66. For example, x = 55 becomes 0.33, and model z
		// 0 (moved to -40 in addShapes) lands at -0.24 + 0.66 = 0.42, which is 0.58 in front of
		// the eye.
		t3DFit.set(0.006f, new Vector3f(0.0f, 0.0f, 0.66f));
		TransformGroup extraTransGroup = new TransformGroup(t3DFit);

		BranchGroup popupGroup = new BranchGroup();
		// This group goes live, so refreshPopup can add children (EXTEND) and remove them (WRITE)
		// only because these are set now.
		popupGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		popupGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);

		// make group where shapes get put on/taken off
		BranchGroup popupContentGroup = new BranchGroup();
		// Lets refreshPopup detach this first content group later.
		popupContentGroup.setCapability(BranchGroup.ALLOW_DETACH);

		// Build the scene graph
		contentBranch.addChild(rotationGroup);
		rotationGroup.addChild(extraTransGroup);
		extraTransGroup.addChild(popupGroup);
		popupGroup.addChild(popupContentGroup);

		// Add the intial shapes
		addShapes(popupContentGroup);

		// Setup the background
		Background bg = new Background(0.1f, 0.1f, 0.2f);
		bg.setApplicationBounds(new BoundingSphere());
		contentBranch.addChild(bg);

		// Add the lights
		addLights(contentBranch);

		// myScene always holds the content group now shown under myPopUpGroup.
		myPopUpGroup = popupGroup;
		myScene = popupContentGroup;

		return contentBranch;
	}

	/**
	 * This method will iterate through the model's planes and build the shapes
	 * that are then added to the branchgroup.
	 */
	protected void addShapes(BranchGroup addTo) {

		// Each plane becomes one shape. An empty plane list leaves the group with no children.
		ListIterator myPlanes = getPopUp().getPlaneList().listIterator();

		while (myPlanes.hasNext()) {
			Point3d[] myVertices = ((Plane) myPlanes.next()).getOpenedPoints();
			Point3f[] myPoints = new Point3f[myVertices.length];
			for (int i = 0; i < myVertices.length; i++) {
				// y is negated and z is lowered by 40 before the fit scale applies. For example,
				// (10, 20, 5) becomes (10, -20, -35).
				myPoints[i] = new Point3f((float) myVertices[i].getX(),
						-(float) myVertices[i].getY(),
						(float) (myVertices[i].getZ() - 40.0));
			}
			addTo.addChild(buildShape(myPoints));
		}
	}

	/**
	 * Update the popup to reflect changes made to the planes
	 */
	protected void refreshPopup() {

		// The new group also needs ALLOW_DETACH, so it can be replaced on the next refresh.
		BranchGroup newPopUpContent = new BranchGroup();
		newPopUpContent.setCapability(BranchGroup.ALLOW_DETACH);
		addShapes(newPopUpContent);

		myPopUpGroup.addChild(newPopUpContent);

		// The new content is attached before the old content is removed, so the group is never
		// left empty between the two steps.
		myScene.detach();
		myScene = newPopUpContent;

	}

	/**
	 * Method to reset the image to the original rotation
	 */
	public void resetRotation() {
		// The identity transform undoes all mouse rotation. The fit scale sits in a child group
		// and is unchanged.
		rotationGroup.setTransform(new Transform3D());
	}

}
