/*
 * Static helpers over the application-wide DaoSession. insertAfter saves a Product, Vendor or
 * Controller, giving it a fresh id when it has none. insertKey and insertUnique add rows, the
 * latter only when no row already matches a property value. The remove methods delete top-down,
 * from products to vendors to controllers to keys, by deleting the children of each entity before
 * the entity itself.
 */
package com.elvator.remotecontroller.dao;

import com.elvator.remotecontroller.RemoteControllerApplication;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DaoHelper {

	public static <T> long insertAfter(T obj, long userId) {
		// Stays -1 for any type other than the three handled below.
		long result = -1;
		DaoSession ds = RemoteControllerApplication.getDaoSession();
		if (obj instanceof Product) {
			AbstractDao<Product, Long> Productdao = ds.getProductDao();
			// A null or non-positive id marks a new row, whose id becomes one above the larger of
			// the highest stored id and userId; for example, highest 12 with userId 100 gives 101,
			// highest 120 gives 121, and an empty table with userId 0 gives 1.
			if (((Product) obj).getId() == null
					|| ((Product) obj).getId() <= 0) {
				QueryBuilder<Product> qb = Productdao.queryBuilder();
				// Descending order puts the highest id first, so only element 0 is needed.
				qb.orderDesc(ProductDao.Properties.Id);
				List<Product> pl = qb.list();
				long maxId = 0;
				if (pl != null && pl.size() > 0) {
					maxId = pl.get(0).getId();
				}

				maxId = maxId > userId ? maxId : userId;
				((Product) obj).setId(maxId + 1);
				result = Productdao.insert((Product) obj);
			} else {
				// A positive id means the row already exists, so it is updated and that id is
				// returned instead of an insert rowid.
				result = ((Product) obj).getId();
				Productdao.update((Product) obj);
			}
		} else if (obj instanceof Vendor) {
			AbstractDao<Vendor, Long> vendordao = ds.getVendorDao();
			// Same new-id rule as for Product, applied to the vendor table.
			if (((Vendor) obj).getId() == null || ((Vendor) obj).getId() <= 0) {
				QueryBuilder<Vendor> qb = vendordao.queryBuilder();
				qb.orderDesc(VendorDao.Properties.Id);
				List<Vendor> pl = qb.list();
				long maxId = 0;
				if (pl != null && pl.size() > 0) {
					maxId = pl.get(0).getId();
				}

				maxId = maxId > userId ? maxId : userId;
				((Vendor) obj).setId(maxId + 1);
				result = vendordao.insert((Vendor) obj);
			} else {
				result = ((Vendor) obj).getId();
				vendordao.update((Vendor) obj);
			}
		} else if (obj instanceof Controller) {
			AbstractDao<Controller, Long> ctrldao = ds.getControllerDao();
			// Same new-id rule as for Product, applied to the controller table.
			if (((Controller) obj).getId() == null
					|| ((Controller) obj).getId() <= 0) {
				QueryBuilder<Controller> qb = ctrldao.queryBuilder();
				qb.orderDesc(ControllerDao.Properties.Id);
				List<Controller> pl = qb.list();
				long maxId = 0;
				if (pl != null && pl.size() > 0) {
					maxId = pl.get(0).getId();
				}

				maxId = maxId > userId ? maxId : userId;
				((Controller) obj).setId(maxId + 1);
				result = ctrldao.insert((Controller) obj);
			} else {
				result = ((Controller) obj).getId();
				ctrldao.update((Controller) obj);
			}
		}

		return result;
	}

	public static long insertKey(Key key) {
		DaoSession ds = RemoteControllerApplication.getDaoSession();

		return ds.getKeyDao().insert(key);
	}

	/**
	 * Inserts only when qb.count() is 0. Otherwise, and for types other than Product and Controller,
	 * returns -1.
	 */
	public static <T> long insertUnique(T obj, Property pro, String value) {
		DaoSession ds = RemoteControllerApplication.getDaoSession();

		if (obj instanceof Product) {
			AbstractDao<Product, Long> dao = ds.getProductDao();
			QueryBuilder<Product> qb = dao.queryBuilder();
			qb.where(pro.eq(value));
			// The insert happens only when no row has pro equal to value; on success the new row
			// id is returned.
			if (qb.count() == 0)
				return dao.insert((Product) obj);
		} else if (obj instanceof Controller) {
			AbstractDao<Controller, Long> dao = ds.getControllerDao();
			QueryBuilder<Controller> qb = dao.queryBuilder();
			qb.where(pro.eq(value));
			if (qb.count() == 0)
				return dao.insert((Controller) obj);
		}

		return -1;
	}

	public static void removeVendor(Vendor vendor) {
		// The cached relation is reset so the loop sees the controllers currently in the database.
		vendor.resetControllers();
		for (Controller controller : vendor.getControllers()) {
			removeController(controller);
		}
		vendor.delete();
	}

	public static void removeController(Controller controller) {
		AbstractDao<Key, Long> dao = RemoteControllerApplication.getDaoSession().getKeyDao();
		controller.resetKeys();
		// All of the controller's keys are deleted in one transaction before the controller row
		// itself.
		dao.deleteInTx(controller.getKeys());
		controller.delete();
	}

	public static void removeProduct(Product product) {
		// Each vendor and its descendants are removed before the product row.
		product.resetVendors();
		for (Vendor vendor : product.getVendors()) {
			removeVendor(vendor);
		}
		product.delete();
	}
}
