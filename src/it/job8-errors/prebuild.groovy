evaluate(new File(itSources, 'bundle.groovy'))
copyBundle('long-name')
File csv = new File(resources('long-name'), 'datastore/orders_v_1_0_0.csv')
csv.renameTo(new File(csv.parentFile, 'orders_' + 'x' * 90 + '_v_1_0_0.csv'))
copyBundle('unreadable')
edit('unreadable', 'orders-package/src/main/resources/use-case/business-process/orders_v_1.0.0.xml') { it.substring(0, 100) }
